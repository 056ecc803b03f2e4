/*
 * Reply post parsed from JSON, with nested replies and the post it refers to.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Only replies and interaction are var, so those two can be replaced after parsing; the rest stay
 * fixed.
 */
data class ReplyPost(
    @SerializedName("post_id") val postId: Long,
    @SerializedName("post_meta") val postMeta: PostMeta?,
    @SerializedName("poster") val poster: PosterInfo?,
    @SerializedName("post_summary") val postSummary: PostSummary?,
    @SerializedName("replies") var replies: List<SimpleReplyPost>?,
    @SerializedName("interaction") var interaction: Interaction?,

    @SerializedName("ref_post_id") val refPostId: Long?,
    @SerializedName("ref_poster_name") val refPosterName: String,
    @SerializedName("reply_cnt") val replyCnt: Int = 0
)
