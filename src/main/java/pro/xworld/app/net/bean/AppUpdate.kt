/*
 * Gson bean mapping snake_case JSON keys to camelCase fields; every field is nullable, so absent
 * keys leave null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class AppUpdate(
    @SerializedName("do_upgrade")
    val doUpgrade: Boolean?,
    @SerializedName("link")
    val link: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("summary")
    val summary: String?,
    @SerializedName("force")
    val force: Boolean?
)
