/*
 * Maps the android_show_top_0 and android_show_top_1 JSON keys onto two nullable ShowMission
 * fields.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class DayMission(
    @SerializedName("android_show_top_0")
    val recommendMission: ShowMission?,

    @SerializedName("android_show_top_1")
    val appMission: ShowMission?
)
