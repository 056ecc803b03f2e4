/*
 * Cover image url with height h and width w, which default to 0.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class CoverImgInfo(
    @SerializedName("url") val url: String?,
    @SerializedName("h") val h: Int = 0,
    @SerializedName("w") val w: Int = 0,
)
