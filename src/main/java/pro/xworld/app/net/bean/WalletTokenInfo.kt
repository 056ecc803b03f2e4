/*
 * Gson model of a token's contract: network, contract id, name, address, logo and two symbols.
 * Every field is nullable, so any key missing from the JSON is left null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class WalletTokenInfo(
    @SerializedName("network")
    val network: String?,
    @SerializedName("tract_id")
    val tractId: Long?,
    @SerializedName("tract_name")
    val tractName: String?,
    @SerializedName("uri")
    val uri: String?,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("token_symbol")
    val tokenSymbol: String?,
    @SerializedName("gover_symbol")
    val goverSymbol: String?
)
