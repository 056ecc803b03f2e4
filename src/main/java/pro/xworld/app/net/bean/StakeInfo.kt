/*
 * Carries a stake summary with a total build count, a ranked product list and an inner type, all
 * nullable.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class StakeInfo(
        @SerializedName("total_build") val totalBuild: Long?,
        @SerializedName("product_ranking") val productList: List<StakeProduct>?,

        @SerializedName("inner_type") val innerType: String?,
)
