/*
 * Token figures read from JSON; balance2usdt is filled from the key spelled "balace2usdt", and
 * that key string must stay as written.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class TokenInfo(
    @SerializedName("balance") val balance: Double?,
    @SerializedName("balace2usdt") val balance2usdt: Double?,
    @SerializedName("change_percent") val changePercent: Double?,
)
