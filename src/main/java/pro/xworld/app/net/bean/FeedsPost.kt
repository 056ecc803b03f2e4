/*
 * Models one feed post read by Gson from snake_case JSON, grouping post metadata, summary,
 * interaction, poster, cover image and product lists; every parsed field is nullable.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson skips the transient impression flag, so it holds only local state and is never read from or
 * written to JSON.
 */
data class FeedsPost(
    @SerializedName("post_id") val postId:Long?,
    @SerializedName("session_id") val sessionId:String?,
    @SerializedName("post_meta") val postMeta:PostMeta?,
    @SerializedName("post_summary") val postSummary:PostSummary?,
    @SerializedName("interaction") val interaction:Interaction?,
    @SerializedName("poster") val poster:PosterInfo?,
    @SerializedName("is_pin") val isPin:Boolean?,
    @SerializedName("coverimg_info") val coverImgInfo:CoverImgInfo?,
    @SerializedName("product_id_list") val products:ArrayList<String>?,
    @Transient var impression:Boolean = false,
    @SerializedName("debugstr") var debugStr:String?,
    @SerializedName("type") val type:String?,
    @SerializedName("product_info_list") val productInfoList:List<CPLTask>?,
    @SerializedName("uuid") var uuid:String?
)
