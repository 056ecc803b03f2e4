/*
 * Titled list of CPLTask items from JSON; a missing cat_id leaves catId as 0.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class RcmdList(
    @SerializedName("title") val title: String?,
    @SerializedName("cat_id") val catId: Long,
    @SerializedName("strategy") val strategy: String?,
    @SerializedName("items") val items: List<CPLTask>?
)
