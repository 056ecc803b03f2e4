/*
 * Holds OddResponseParser's two values; when Gson maps this class, data2 is named app_list.
 */
package pro.xworld.app.net.base

import com.google.gson.annotations.SerializedName

data class OddData<T1, T2>(

    val data1: T1,

    @SerializedName("app_list")
    val data2: T2
)
