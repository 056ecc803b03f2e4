/*
 * Holds flash-sale counts, rebate cap, estimated local price, start and expiry timestamps and
 * discount text parsed from JSON.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Only maxRebatePercent and maxSaleCount are declared non-null; every other field may be null.
 */
data class FlashSale(
    @SerializedName("scale_count") val scaleCount:Int?,
    @SerializedName("sale_count") val saleCount:Int?,
    @SerializedName("max_rebate_percent") val maxRebatePercent:Int,
    @SerializedName("max_sale_count") val maxSaleCount:Int,
    @SerializedName("estimated_price_local") val estimatedPriceLocal:Double?,
    @SerializedName("expired_ts") val expiredTs:Int?,
    @SerializedName("start_ts") val startTs:Int?,
    @SerializedName("discount") val discount:String?
)
