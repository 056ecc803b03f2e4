/*
 * Links a mission id to its main_mission_id, with optional CplData parsed alongside.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class SimpleMission(
    @SerializedName("id")
    val id: Int,
    @SerializedName("main_mission_id")
    val mainMissionId: Int,
    @SerializedName("cpl_data")
    val cplData: CplData?
)
