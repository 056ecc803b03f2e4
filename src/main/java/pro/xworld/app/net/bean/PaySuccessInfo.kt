/*
 * Holds reward fields read by Gson from the JSON keys named in each SerializedName.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * All five fields are nullable, so callers must handle absent keys.
 */
data class PaySuccessInfo(
        @SerializedName("reward_img")
        val icon: String?,
        @SerializedName("reward_count")
        val count: Double?,
        @SerializedName("reward_name")
        val name: String?,
        @SerializedName("build2usdt")
        val build2usdt: Double?,
        @SerializedName("reward_usdt")
        val rewardUsdt: Double?
)
