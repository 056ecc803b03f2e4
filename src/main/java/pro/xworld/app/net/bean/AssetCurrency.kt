/*
 * Gson bean pairing a nullable Double amount with nullable currency code and symbol strings.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class AssetCurrency(
    @SerializedName("currency_code")
    val currencyCode: String?,
    @SerializedName("amount")
    val amount: Double?,
    @SerializedName("currency_symbol")
    val currencySymbol: String?,
)
