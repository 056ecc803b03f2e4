/*
 * Holds one arena game entry parsed from JSON by Gson, and makes it Parcelable so Android can
 * write it to a Parcel and rebuild it. writeToParcel writes the eleven fields in declaration
 * order, and the Parcel constructor reads them back in that same order. CREATOR connects the two
 * when the Parcel is read.
 */
package pro.xworld.app.net.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PvpTask(
    @SerializedName("game_id")
    val gameId: Long?,
    @SerializedName("game")
    val game: String?,
    @SerializedName("arena_id")
    val arenaId: Long?,
    @SerializedName("title")
    val title : String?,
    @SerializedName("logo_url")
    val logoUrl: String?,
    @SerializedName("max_people_num")
    val maxPeopleNum: Long?,
    @SerializedName("ticket_type")
    val ticketType: String?,
    @SerializedName("ticket_value")
    val ticketValue: String?,
    @SerializedName("award_type")
    val awardType: String?,
    @SerializedName("award_value")
    val awardValue: String?,
    @SerializedName("detail_link")
    val detailLink: String?
): Parcelable {
    /**
     * Reads must match writeToParcel in order and kind, or later fields shift. The Long fields use
     * readValue with a safe cast, so a written null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue records a type tag, so nullable Longs can carry null. writeString handles
        // null strings itself.
        parcel.writeValue(gameId)
        parcel.writeString(game)
        parcel.writeValue(arenaId)
        parcel.writeString(title)
        parcel.writeString(logoUrl)
        parcel.writeValue(maxPeopleNum)
        parcel.writeString(ticketType)
        parcel.writeString(ticketValue)
        parcel.writeString(awardType)
        parcel.writeString(awardValue)
        parcel.writeString(detailLink)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<PvpTask> {
        override fun createFromParcel(parcel: Parcel): PvpTask {
            return PvpTask(parcel)
        }

        override fun newArray(size: Int): Array<PvpTask?> {
            return arrayOfNulls(size)
        }
    }
}
