/*
 * Value and currency both arrive as strings, and either may be null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class RedPacketData(
    @SerializedName("value") val value: String?,
    @SerializedName("currency") val currency: String?
)
