/*
 * Asset totals read from JSON, with nested lists of WalletToken and AssetCurrency; any field or
 * list may be null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class TotalAsset(
    @SerializedName("total_in_usdt") val totalInUsdt: Double?,
    @SerializedName("hosting_funds") val hostingFunds: Double?,
    @SerializedName("token_list") val tokenList: List<WalletToken>?,
    @SerializedName("currency_list") val currencyList: List<AssetCurrency>?
)
