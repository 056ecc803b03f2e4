/*
 * Gson model of one token holding: its balance, USDT value, price and change percent.
 * multiChainList nests the same type, so one token can list per-chain entries, and tokenInfo
 * carries the contract details.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class WalletToken(
    @SerializedName("symbol")
    val symbol: String?,
    @SerializedName("balance")
    val balance: Double?,
    @SerializedName("balance_in_usdt")
    val balanceInUsdt: Double?,
    @SerializedName("price")
    val price: Double?,
    @SerializedName("change_percent")
    val changePercent: Double?,
    @SerializedName("token_info")
    val tokenInfo: WalletTokenInfo?,
    @SerializedName("tract_id")
    val tractId: Long?,
    @SerializedName("multi_chain")
    val multiChain: Boolean?,
    @SerializedName("multi_chain_list")
    val multiChainList: List<WalletToken>?,
    @SerializedName("info")
    val info: String?
)
