/*
 * Gson-mapped leaderboard holding the ranked entries plus the current user's own entry.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class Rank(
    @SerializedName("rank_list") val rankList: List<RankData>?,
    @SerializedName("myself") val myself: RankData?
)
