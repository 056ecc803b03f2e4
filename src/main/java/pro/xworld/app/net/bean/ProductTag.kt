/*
 * Gson-mapped pair of a tag type and its icon.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class ProductTag(
    @SerializedName("type") val type: String?,
    @SerializedName("icon") val icon: String?
)
