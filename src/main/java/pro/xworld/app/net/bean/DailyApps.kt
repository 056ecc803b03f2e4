/*
 * Pairs an optional Lottery with an optional list of CPLTask entries from JSON.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class DailyApps(
    @SerializedName("lottery")
    val lottery: Lottery?,

    @SerializedName("rcmd_apps")
    val rcmdApps: List<CPLTask>?
)
