/*
 * Gson-mapped progress of one timed task, with a helper that adds its two build amounts into a
 * single contribution value.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class ProductProgressData(
    @SerializedName("duration_task_id") val taskId: Long?,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("cur_duration") val curDuration: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("title_key") val titleKey: String?,
    @SerializedName("base_build") val baseBuild: Double?,
    @SerializedName("acc_build") val accBuild: Double?,
    @SerializedName("state") var state: Int
) {
    fun getContributeValue(): Double {
        // A missing amount counts as zero, so baseBuild 1.5 with accBuild null gives 1.5.
        return (baseBuild?.toDouble() ?: 0.0) + (accBuild?.toDouble() ?: 0.0)
    }
}
