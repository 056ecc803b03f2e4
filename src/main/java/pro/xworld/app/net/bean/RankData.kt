/*
 * Gson-mapped leaderboard row with a position, a total reward, the user and their rewarded
 * products.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class RankData(
    @SerializedName("rank") val rank: Int?,
    @SerializedName("total_reward_usdt") val totalRewardUsdt: Double?,
    @SerializedName("user") val user: RankUser?,
    @SerializedName("products") val products: List<RankProduct>?
)
