/*
 * Holds a poster's profile data, with each field filled by Gson from the JSON key named in its
 * annotation.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class PosterInfo(
    @SerializedName("user_id")
    val userId: Long,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("profile_url")
    val profileUrl:String?,
    @SerializedName("profile_url_v2")
    val profileUrl2:String?,
)
