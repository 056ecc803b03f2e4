/*
 * Holds one transfer record parsed by Gson, with each JSON key mapped to a nullable Kotlin
 * property, so a missing key arrives as null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Both amounts are Double, so they are binary floating point rather than exact decimals.
 */
data class TransferHistory(
    @SerializedName("from_user_id")
    val fromUserId: Long?,
    @SerializedName("to_user_id")
    val toUserId: Long?,
    @SerializedName("ctoken_value")
    val ctokenValue: Double?,
    @SerializedName("usdt_value")
    val usdtValue: Double?,
    @SerializedName("utc")
    val utcSecond: Long?,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("direction")
    val direction: String?,
    @SerializedName("origin_reason")
    val originReason: String?,
    @SerializedName("token_type")
    val tokenType: Int?
)
