package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Parsed by Gson; change_percent maps to percent, and price and pricestr are kept as strings, not
 * numbers.
 */
data class MarketInfo(
        @SerializedName(value = "change_percent")
        val percent: Double?,
        @SerializedName(value = "price")
        val price: String?,
        @SerializedName(value = "symbol")
        val symbol: String?,
        @SerializedName(value = "logo")
        val logo: String?,
        @SerializedName(value = "pricestr")
        val pricestr: String?,
        @SerializedName(value = "kline")
        val kline: List<KLine>?
)
