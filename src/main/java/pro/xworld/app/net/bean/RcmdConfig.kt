/*
 * Carries recommendation display settings that Gson reads from JSON.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor. Missing keys then keep
 * 0, false or null, while an explicit JSON null still gives null.
 */
data class RcmdConfig(
    @SerializedName("strategy") val strategy: String? = null,
    @SerializedName("scene") val scene: String? = null,
    @SerializedName("title_key") val titleKey: String? = null,
    @SerializedName("item_show_type") val itemShowType: Int? = 0,
    @SerializedName("block_show_type") val blockShowType: Int? = 0,
    @SerializedName("multi_pages") val multiPages: Boolean? = false,
    @SerializedName("title") val title: String? = null,
    @SerializedName("collection_url") val collectionUrl: String? = null
)
