/*
 * Holds the identifying and display fields of a post as read from JSON, with boolean views over
 * the integer flags.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 贴子元数据
 *
 */
data class PostMeta(
    @SerializedName("post_id")
    val postId: Long = 0L,
    @SerializedName("post_type")
    val postType: Int = 0,
    @SerializedName("poster_id")
    val posterId: Long = 0L,//贴主id
    @SerializedName("root_post_id")
    val rootPostId: Long = 0L,
    @SerializedName("ref_post_id")
    val refPostId: Long = 0L,
    @SerializedName("parent_post_id")
    val parentPostId: Long = 0L,
    @SerializedName("is_reply")
    val isReply: Int = 0,//是否回复，大于0为是
    @SerializedName("is_anonymous")
    val isAnonymous: Int = 0,// 是否匿名贴，0=不是，1=是
    @SerializedName("media_show_type")
    val mediaShowType: Int = 0, //0=原本贴子， 1=视频， 2=图片集
    @SerializedName("lang")
    val lang: String = "",
    @SerializedName("origin_lang")
    val originLang: String?,
    @SerializedName("pub_utc")
    val pubUtc: Long = 0L,
    var isManualAudit: Int = 0
) {

    /**
     * Any positive value counts as true, matching the 0 or 1 values noted on isAnonymous.
     */
    val isAnonymousFlag: Boolean
        get() = isAnonymous > 0

    val isReplyFlag: Boolean
        get() = isReply > 0

    /**
     * True only when mediaShowType is 1, the video show type.
     */
    val isLive: Boolean
        get() = mediaShowType == SHOW_TYPE_VIDEO

    /**
     * SHOW_TYPE values are the mediaShowType codes: 0 rich post, 1 video, 2 image set.
     */
    companion object {
        const val TYPE_POST: Int = 1
        const val SHOW_TYPE_RICH: Int = 0
        const val SHOW_TYPE_VIDEO: Int = 1
        const val SHOW_TYPE_IMAGE: Int = 2
    }
}
