/*
 * Gson maps JSON into one tab's message state, using the key in each @SerializedName.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * When their keys are absent, visible reads false and msgCount reads 0.
 */
data class TabMessage(
    @SerializedName("tab_name") val tabName: String?,
    @SerializedName("visible") val visible: Boolean = false,
    @SerializedName("msg_count") val msgCount: Int = 0,
    @SerializedName("msg_type") val msgType: String? = null,
    @SerializedName("cpl_remain_info") val cpRemainInfo: CplRemainInfo?,
)
