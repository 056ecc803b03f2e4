/*
 * Describes one product entry in a stake ranking, which Gson fills from JSON keys.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class StakeProduct(
        @SerializedName("product_id") val productId: Long? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("package_name") val packageName: String? = null,
        @SerializedName("image_url") val logo: String? = null,
        @SerializedName("imglist") val imgs: List<String>? = null,
        @SerializedName("catelog_id") val catelogId: Int? = null,

        @SerializedName("type") var type: String? = null,
        @SerializedName("link") var link: String? = null,
        @SerializedName("link_source") var linkSource: Int? = null,
        @SerializedName("score") val score: Float? = null,
        @SerializedName("build") val build: Long? = null,
        @Transient var reportImped: Boolean = false
)
