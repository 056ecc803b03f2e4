/*
 * Wraps product progress items together with the count read from pending_reclaim_cnt.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class ProductDetail(
    @SerializedName("items")
    val items: List<ProductProgressData>?,
    @SerializedName("pending_reclaim_cnt")
    val cnt: Int,
) {
}
