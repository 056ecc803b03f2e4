package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Describes a mission; progress and its maximum arrive as strings, so comparing them numerically
 * needs parsing first.
 */
data class ShowMission(
    @SerializedName("max_progress_value")
    val maxProgressValue: String?,
    @SerializedName("progress")
    val progress: String?,
    @SerializedName("state")
    val state: Int,
    @SerializedName("name")
    val name: String?
)
