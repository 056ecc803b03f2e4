/*
 * Holds one wallet asset entry, parsed by Gson from snake_case JSON keys and made Parcelable so it
 * can be put into Bundles. The Parcel constructor and writeToParcel must handle the ten fields in
 * the same order, because a Parcel stores values without field names.
 */
package pro.xworld.app.net.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class WalletInfo(
    /** 网络名 */
    @SerializedName("network")
    val network: String?,
    /** 合约ID */
    @SerializedName("tract_id")
    val tractId: Long?,
    /** 合约名 */
    @SerializedName("tract_name")
    val tractName: String?,
    /** 合约地址 */
    @SerializedName("uri")
    val uri: String?,
    /** LOGO */
    @SerializedName("logo")
    val logo: String?,
    /** 货币符号 */
    @SerializedName("gover_symbol")
    val symbol: String?,
    /** 当前余额 */
    @SerializedName("balance")
    val balance: Double?,
    /** 美元余额 */
    @SerializedName("balace2usdt")
    val balance2usdt: Double?,
    /** 涨跌幅 */
    @SerializedName("change_percent")
    var changePercent: Double?,
    /** 链标识 */
    @SerializedName("chain_tag")
    var chainTag: String?
) : Parcelable {

    /**
     * Reads back what writeToParcel wrote, in that exact order. The boxed numbers come from
     * readValue, so a null that was written returns as null, and the as? cast turns any other type
     * into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString()
    )

    /**
     * Returns 0 because no field holds a file descriptor; every field is a string or a boxed
     * number.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The nullable Long and Double fields use writeValue instead of writeLong or writeDouble.
     * writeValue stores a type tag with the value, so a null survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(network)
        parcel.writeValue(tractId)
        parcel.writeString(tractName)
        parcel.writeString(uri)
        parcel.writeString(logo)
        parcel.writeString(symbol)
        parcel.writeValue(balance)
        parcel.writeValue(balance2usdt)
        parcel.writeValue(changePercent)
        parcel.writeString(chainTag)
    }

    /**
     * Android finds the static CREATOR field by name; naming the companion CREATOR exposes it
     * under that name.
     */
    companion object CREATOR : Parcelable.Creator<WalletInfo> {
        override fun createFromParcel(parcel: Parcel): WalletInfo {
            return WalletInfo(parcel)
        }

        /**
         * Returns a null-filled array that the Parcel code then fills in when reading arrays of
         * WalletInfo.
         */
        override fun newArray(size: Int): Array<WalletInfo?> {
            return arrayOfNulls(size)
        }
    }

}
