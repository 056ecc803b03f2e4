/*
 * Gson maps a wallet JSON object onto these properties, keeping every token amount and its USDT
 * value as a string rather than a number.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Direct construction needs only the first three arguments; the other five default to null.
 */
data class CWallet(
    @SerializedName("ctoken_kusdt")
    val ctokenKusdt: String?,
    @SerializedName("ctoken_kther")
    val ctokenKther: String?,
    @SerializedName("ctoken_contribute")
    val ctokenContribute: String?,
    @SerializedName("ctoken_happy")
    val ctokenHappy: String? = null,
    @SerializedName("ctoken_kther_usdt_value")
    val ctokenKtherUsdt: String? = null,
    @SerializedName("ctoken_contribute_usdt_value")
    val ctokenContributeUsdt: String? = null,
    @SerializedName("ctoken_happy_usdt_value")
    val ctokenHappyUsdt: String? = null,
    @SerializedName("address")
    val address: String? = null
)
