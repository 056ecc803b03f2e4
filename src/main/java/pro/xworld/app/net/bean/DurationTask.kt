/*
 * Holds nullable duration figures plus a mutable non-null state. Gson leaves state at zero when
 * its key is absent.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class DurationTask(
    @SerializedName("duration_task_id")
    val durationTaskId: Int?,

    @SerializedName("duration")
    val duration: Int?,

    @SerializedName("cur_duration")
    val curDuration: Int?,

    @SerializedName("state")
    var state: Int
)
