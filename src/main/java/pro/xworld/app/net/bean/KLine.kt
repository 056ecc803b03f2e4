/*
 * Gson-parsed chart point with nullable close and kvalue numbers.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class KLine(
    @SerializedName("close")
    val close: Double?,

    @SerializedName("kvalue")
    val kvalue: Double?,
)
