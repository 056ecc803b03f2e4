/*
 * Carries per-token balances parsed by Gson, each kept as a nullable String rather than a number.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class UserAsset(
    @SerializedName("USDT")
    val usdt: String?,
    @SerializedName("WORLD")
    val world: String?,
    @SerializedName("BUILD")
    val build: String?,
    @SerializedName("ENERGY")
    val energy: String?
)
