/*
 * Gathers one post's full detail from JSON: its id, meta, poster, summary, body, interaction,
 * follow state, products, spinfo and follow info.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Every nested object and the product list are nullable, so callers check each before use.
 */
data class PostDetail(
    @SerializedName("post_id")
    val postId: Long,
    @SerializedName("post_meta")
    val postMeta: PostMeta?,
    @SerializedName("poster")
    val poster: PosterInfo?,
    @SerializedName("post_summary")
    val postSummary: PostSummary?,
    @SerializedName("post_content")
    val postContent: PostContent?,
    @SerializedName("interaction")
    val interaction: Interaction?,
    @SerializedName("follow_state")
    val followState: Int = 0,
    @SerializedName("product_list")
    val products: List<CPLTask>?,
    @SerializedName("spinfo")
    val spInfo: SpInfo?,
    @SerializedName("follow_info")
    val followInfo: AttentionInfo?
)
