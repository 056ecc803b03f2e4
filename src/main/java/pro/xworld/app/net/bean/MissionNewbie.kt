package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves absent keys null; remainSecs counts seconds and showValue stays a server-formatted
 * string.
 */
data class MissionNewbie(
        @SerializedName(value = "showlastgift")
        val showLastGift: Boolean?,
        @SerializedName(value = "remain_secs")
        val remainSecs: Long?,
        @SerializedName(value = "logo")
        val logo: String?,
        @SerializedName(value = "showvalue")
        val showValue: String?,
        @SerializedName(value = "build")
        val build: Int?
)
