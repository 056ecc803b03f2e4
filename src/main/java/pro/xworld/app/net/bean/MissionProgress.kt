package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Both newbie blocks may be null or present together; newbie_gift_info maps to newbieInfo and
 * newbie_info_v2 to newbieInfo2.
 */
data class MissionProgress(
        @SerializedName(value = "total_cnt")
        val totalCnt: Int?,
        @SerializedName(value = "complete_cnt")
        val completeCnt: Int?,
        @SerializedName(value = "pending_reclaim_cnt")
        val pendingReclaimCnt: Int?,
        @SerializedName(value = "complete_progress")
        val completeProgress: Double?,
        @SerializedName(value = "newbie_gift_info")
        val newbieInfo: MissionNewbie?,
        @SerializedName(value = "newbie_info_v2")
        val newbieInfo2: MissionNewbie2?
)
