package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * unread_cnt maps to msgCount; null when the key is absent.
 */
data class MsgInfo(
        @SerializedName(value = "unread_cnt")
        val msgCount: Int?
)
