/*
 * Carries a package name, nullable user fields, and a media projection result code and Intent
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, or every later read gets the wrong value.
 */
package pro.xworld.usagewindow

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

data class StartCaptureData(
    val packageName: String,
    val userId: Long?,
    val userSecretKey: String?,
    val arenaId: Long?,
    val userInput: String?,
    val mediaProjectionResultCode: Int,
    val mediaProjectionData: Intent
) : Parcelable {

    /**
     * Reads the fields in writeToParcel's order. A null package string falls back to an empty
     * string, and a missing Intent falls back to a new blank Intent.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable(Intent::class.java.classLoader) ?: Intent()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
        // writeValue, unlike writeLong, keeps a null id distinct from any number when it is read
        // back.
        parcel.writeValue(userId)
        parcel.writeString(userSecretKey)
        parcel.writeValue(arenaId)
        parcel.writeString(userInput)
        parcel.writeInt(mediaProjectionResultCode)
        parcel.writeParcelable(mediaProjectionData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it unparcels StartData.
     */
    companion object CREATOR : Parcelable.Creator<StartCaptureData> {
        override fun createFromParcel(parcel: Parcel): StartCaptureData {
            return StartCaptureData(parcel)
        }

        override fun newArray(size: Int): Array<StartCaptureData?> {
            return arrayOfNulls(size)
        }
    }
}
