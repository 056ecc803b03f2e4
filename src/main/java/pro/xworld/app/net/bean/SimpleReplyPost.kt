/*
 * Maps one reply post from JSON through Gson keys; postId is a non-null Long, while poster,
 * summary and interaction may be null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class SimpleReplyPost(
    @SerializedName("post_id") val postId:Long,
    @SerializedName("poster") val replierInfo:PosterInfo?,
    @SerializedName("post_summary")val postSummary: PostSummary?,
    @SerializedName("interaction")val interaction: Interaction?,
)
