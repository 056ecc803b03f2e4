/*
 * Gson bean for one chain entry; every field is nullable, so a missing JSON key leaves it null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class ChainInfo(
    @SerializedName("network") val network: String?,
    @SerializedName("tract_id") val tractId: Long?,
    @SerializedName("chainId") val chainId: Long?,
    @SerializedName("logo") val logo: String?,
    @SerializedName("uri") val uri: String?,
)
