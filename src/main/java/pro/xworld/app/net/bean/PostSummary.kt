/*
 * Holds the title, text and media of a post card as read from JSON.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 贴子卡片数据
 *
 */
data class PostSummary(
    @SerializedName("have_real_title")
    val haveRealTitle: Boolean?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("media_list")
    val mediaList: List<PostMedia>?,
    @SerializedName("show_type")
    val showType: Int = 0, //0=原本贴子,1=视频,2=图片集
) {

    /**
     * First media item whose type is VIDEO, or null when the list is null or has none.
     */
    val video: PostMedia?
        get() = mediaList?.firstOrNull { it.isVideo() }

}
