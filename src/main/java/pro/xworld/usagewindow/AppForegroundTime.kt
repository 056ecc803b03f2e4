/*
 * Gson maps the date, foreground_time and reported_mins JSON keys onto this record; the minute set
 * may be null.
 */
package pro.xworld.usagewindow

import com.google.gson.annotations.SerializedName

data class AppForegroundTime(
    @SerializedName("date") val date: String,
    @SerializedName("foreground_time") val foregroundTime: Long,
    @SerializedName("reported_mins") val reportedMins: MutableSet<Int>?
)
