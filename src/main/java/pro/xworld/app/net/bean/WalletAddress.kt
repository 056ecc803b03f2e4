/*
 * Holds one nullable wallet address string, read by Gson from wallet_addr.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class WalletAddress(
    @SerializedName("wallet_addr")
    val walletAddr: String?,
)
