/*
 * Gson-parsed pair of a nullable build number and a reach_daily_max flag.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class ReportMiniGame(
    @SerializedName("build")
    val build: Int?,
    @SerializedName("reach_daily_max")
    val reachDailyMax: Boolean?
)
