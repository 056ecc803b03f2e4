package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * completeRate is a string while the counts are Ints, so the server's text form is kept; any field
 * may be null.
 */
data class MissionNewbie2(
        @SerializedName(value = "remain_days")
        val remainDays: Int?,
        @SerializedName(value = "logo")
        val logo: String?,
        @SerializedName(value = "complete_rate")
        val completeRate: String?,
        @SerializedName(value = "total_cnt")
        val totalCnt: Int?,
        @SerializedName(value = "complete_cnt")
        val completeCnt: Int?,
        @SerializedName(value = "pending_cnt")
        val pendingCnt: Int?
)
