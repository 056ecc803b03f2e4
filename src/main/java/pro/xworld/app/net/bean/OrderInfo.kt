/*
 * Holds order details read from JSON by Gson, each key set by its SerializedName rather than the
 * Kotlin property name.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Only rebateUsdt is declared nullable; the other fields are typed as always present.
 */
data class OrderInfo(
        @SerializedName("ctoken_kusdt")
        val balance: Double,
        @SerializedName("mch_name")
        val mchName: String,
        @SerializedName("order_id")
        val orderId: String,
        @SerializedName("kusdt_amount")
        val ksdtAmount: Double,
        @SerializedName("amount")
        val amount: Double,
        @SerializedName("unit")
        val unit: String,

        @SerializedName("rebate")
        val rebate: Double,

        @SerializedName("rebate_usdt")
        val rebateUsdt: Double?
)
