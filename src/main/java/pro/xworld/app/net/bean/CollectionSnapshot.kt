/*
 * Gson bean for a titled collection of CPLTask items; items is a var and can be replaced after
 * parsing.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class CollectionSnapshot(
    @SerializedName("strategy") val strategy: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("collection_url") val collectionUrl: String?,
    @SerializedName("items") var items: List<CPLTask>?,
)
