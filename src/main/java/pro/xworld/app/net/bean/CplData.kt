/*
 * One CPL entry: Int id plus nullable title, image url and package name, from snake_case JSON
 * keys.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class     CplData(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("package_name") val packageName: String?,
)
