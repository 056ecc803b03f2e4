/*
 * Holds one NFT entry parsed by Gson and lets Android pass it between components as a Parcelable.
 * writeToParcel writes all eight fields in a fixed order, and the Parcel constructor reads them
 * back in that same order, so both must change together.
 */
package pro.xworld.app.net.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NFTToken (
    @SerializedName("addr")
    var addr:String?=null,
    @SerializedName("nft_name")
    var nftName:String?=null,
    @SerializedName("number")
    var number:Int?=null,
    @SerializedName("network")
    var network:String?=null,
    @SerializedName("standard")
    var standard:String?=null,
    @SerializedName("contract")
    var contract:String?=null,
    @SerializedName("name")
    var name:String?=null,
    @SerializedName("image_url")
    var imageUrl:String?=null,
):Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addr)
        parcel.writeString(nftName)
        // writeValue rather than writeInt, so a null number survives the round trip.
        parcel.writeValue(number)
        parcel.writeString(network)
        parcel.writeString(standard)
        parcel.writeString(contract)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this CREATOR field by name to rebuild NFTToken instances.
     */
    companion object CREATOR : Parcelable.Creator<NFTToken> {
        override fun createFromParcel(parcel: Parcel): NFTToken {
            return NFTToken(parcel)
        }

        override fun newArray(size: Int): Array<NFTToken?> {
            return arrayOfNulls(size)
        }
    }
}
