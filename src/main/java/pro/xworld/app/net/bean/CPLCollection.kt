/*
 * Gson fills one collection record from JSON by the annotated keys; every property is nullable
 * with no default, so code building it directly passes all seven.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class CPLCollection(
        @SerializedName("collection_id")
        val collectionId: Long?,
        @SerializedName("type")
        val type: Int?,
        @SerializedName("strategy")
        val strategy: String?,
        @SerializedName("list_type")
        val listType: Int?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("cover_img")
        val coverImg: String?,
        @SerializedName("user_id")
        val userId: Long?
)
