/*
 * Wrapper whose only field, data, holds the parsed packet or null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class RedPacket(
    @SerializedName("data") val data: RedPacketData?
)
