/*
 * Groups search results; the JSON keys game and user map to task and poster.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class SearchInfo(
    @SerializedName("game")
    val task: RcmdList? = null,
    @SerializedName("post")
    val post: Post? = null,
    @SerializedName("user")
    val poster: List<AttentionInfo>?
)
