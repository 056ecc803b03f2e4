/*
 * Holds pool values read by Gson; two getters turn the nullable amounts into doubles.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class PoolInfo(
        @SerializedName("end_time")
        val endTime: Long,
        @SerializedName("value")
        val value: String?,
        @SerializedName("ctoken_kther_usdt_value")
        val usdtValue: String?,
        @SerializedName("estimate_usdt_value")
        val prizeValue: Double?
){
        /**
         * Falls back to 0.0 when prizeValue is null.
         */
        val prizeValue2: Double
                get() = prizeValue ?: 0.0
        /**
         * Parses the string; null or unparsable text such as "abc" gives 0.0.
         */
        val usdtValue2: Double
                get() = usdtValue?.toDoubleOrNull() ?: 0.0
}
