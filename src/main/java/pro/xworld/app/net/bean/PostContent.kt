/*
 * Holds a post's body as parsed from JSON: a title and a list of rich content blocks, tagged with
 * a format version string.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName
import pro.xworld.app.net.bean.rich.RichContent

data class PostContent(
    @SerializedName("cfmt_version")
    val cfmtVersion: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("content")
    val content: List<RichContent>?
)
