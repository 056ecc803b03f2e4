package pro.xworld.app.net.report

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One human check the shield asks for: a "captcha" page at [url] or a "liveness" face check made
 * of [tasks], valid until [expired] (seconds). Filled by Gson through reflection; passed between
 * screens as a Parcelable.
 */
class HumanTesting() : Parcelable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("expired")
    var expired: Long? = null

    @SerializedName("tasks")
    var tasks: List<String>? = null

    private constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        url = parcel.readString()
        expired = parcel.readValue(Long::class.java.classLoader) as Long?
        tasks = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(url)
        parcel.writeValue(expired)
        parcel.writeStringList(tasks)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HumanTesting> {
        override fun createFromParcel(parcel: Parcel): HumanTesting = HumanTesting(parcel)
        override fun newArray(size: Int): Array<HumanTesting?> = arrayOfNulls(size)
    }
}
