/*
 * Carries a currency's name, code, symbol, format and decimals from prefixed JSON keys, with every
 * field nullable so absent keys yield null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class Currency(
    @SerializedName("currency_name")
    val name: String?,
    @SerializedName("currency_code")
    val code: String?,
    @SerializedName("currency_symbol")
    val symbol: String?,
    @SerializedName("currency_format")
    val format: String?,
    @SerializedName("currency_decimals")
    val decimals: Double?
)
