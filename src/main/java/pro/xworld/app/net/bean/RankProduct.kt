/*
 * Gson-mapped product listed in a leaderboard row, with its image and reward amount; every field
 * may be null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class RankProduct(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") val name: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("reward_usdt") val rewardUsdt: Double?
)
