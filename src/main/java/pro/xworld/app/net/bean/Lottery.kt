/*
 * Gson-parsed lottery data: a nullable integer end time and a USDT award amount.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class Lottery(
    @SerializedName("end_time")
    val endTime: Int?,

    @SerializedName("award_usdt")
    val awardUsdt: Double?,
)
