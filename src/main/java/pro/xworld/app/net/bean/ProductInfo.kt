/*
 * Groups two nullable ProductData lists that Gson reads from the applist and products keys.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class ProductInfo(
    @SerializedName("applist")
    val appList: List<ProductData>?,
    @SerializedName("products")
    val products: List<ProductData>?
)
