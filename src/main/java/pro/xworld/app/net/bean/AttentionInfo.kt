/*
 * Gson bean of eight JSON keys; only status and innerType are var, so they can be changed after
 * parsing, and innerType alone is non-nullable.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class AttentionInfo(
    @SerializedName("user_id")
    val userId: Long?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("status")
    var status: Int?,

    @SerializedName("inner_type")
    var innerType: Int,
    @SerializedName("profile_url")
    val profileUrl: String?,
    @SerializedName("profile_url_v2")
    val profileUrl2: String?
)
