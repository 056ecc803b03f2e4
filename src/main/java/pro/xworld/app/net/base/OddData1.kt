/*
 * Holds OddResponseParser1's two values; when Gson maps this class, data2 is named
 * last_login_type.
 */
package pro.xworld.app.net.base

import com.google.gson.annotations.SerializedName

data class OddData1<T1, T2>(

    val data1: T1,

    @SerializedName("last_login_type")
    val data2: T2
)
