/*
 * A home tab description that Android can pass between components inside a Parcel. writeToParcel
 * and the Parcel constructor must handle the seven fields in the same order. The tab type travels
 * as its ordinal, with -1 standing for null, and HomeTabType.fromOrdinal turns any unknown ordinal
 * back into null.
 */
package pro.xworld.app.bean

import android.os.Parcel
import android.os.Parcelable

data class HomeTab(
    var icon: String? = null,
    var iconSelected: String? = null,
    var title: String? = null,
    var identifier: String? = null,
    var type: HomeTabType? = null,
    var url: String? = null,
    var badge: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        HomeTabType.fromOrdinal(parcel.readInt()),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Requires type to be set, because !! throws when it is null; a null identifier or url shows
     * up as the text null, so XWORLD, "a", null gives XWORLDanull.
     */
    fun uniqueId(): String {
        return type!!.name + identifier + url
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(iconSelected)
        parcel.writeString(title)
        parcel.writeString(identifier)
        parcel.writeInt(type?.ordinal ?: -1)
        parcel.writeString(url)
        parcel.writeString(badge)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeTab> {
        override fun createFromParcel(parcel: Parcel): HomeTab {
            return HomeTab(parcel)
        }

        override fun newArray(size: Int): Array<HomeTab?> {
            return arrayOfNulls(size)
        }
    }
}
