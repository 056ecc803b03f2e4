/*
 * Gson maps a category JSON object onto these four nullable properties, so any absent key yields
 * null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class CPLCategory(
        @SerializedName("catelog_id")
        val catelogId: Long?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("logo")
        val logo: String?,
        @SerializedName("strategy")
        val strategy: String?
)
