/*
 * Carries a package name, a flag, and nullable user, task, product and link fields through an
 * Android Parcel. Eleven fields are written in a fixed sequence, and the Parcel constructor must
 * read them back in that same sequence; adding or moving a field means changing both places
 * together.
 */
package pro.xworld.usagewindow

import android.os.Parcel
import android.os.Parcelable

data class StartData(
    val hello: Boolean = true,
    val packageName: String,
    val username: String?,
    val headUrl: String?,
    val xworldGameUrl: String?,
    val userId: Long?,
    val mainTaskId: Long?,
    val taskId: Long?,
    val productId: Long?,
    val gid: String?,
    val clickId: String?
) : Parcelable {

    /**
     * hello comes back as true for any positive byte. For example, a written 1 reads as true and a
     * 0 reads as false. A null package string becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        hello = parcel.readByte() > 0,
        packageName = parcel.readString() ?: "",
        username = parcel.readString(),
        headUrl = parcel.readString(),
        xworldGameUrl = parcel.readString(),
        userId = parcel.readValue(Long::class.java.classLoader) as? Long,
        mainTaskId = parcel.readValue(Long::class.java.classLoader) as? Long,
        taskId = parcel.readValue(Long::class.java.classLoader) as? Long,
        productId = parcel.readValue(Long::class.java.classLoader) as? Long,
        gid = parcel.readString(),
        clickId = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel has no boolean write here, so the flag is stored as byte 1 or 0.
        parcel.writeByte(if (hello) 1 else 0)
        parcel.writeString(packageName)
        parcel.writeString(username)
        parcel.writeString(headUrl)
        parcel.writeString(xworldGameUrl)
        // writeValue keeps these nullable Long ids null after reading, which writeLong could not
        // do.
        parcel.writeValue(userId)
        parcel.writeValue(mainTaskId)
        parcel.writeValue(taskId)
        parcel.writeValue(productId)
        parcel.writeString(gid)
        parcel.writeString(clickId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this companion by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<StartData> {
        override fun createFromParcel(parcel: Parcel): StartData {
            return StartData(parcel)
        }

        override fun newArray(size: Int): Array<StartData?> {
            return arrayOfNulls(size)
        }
    }
}
