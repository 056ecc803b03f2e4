/*
 * Holds a popup parsed from JSON; since every field has a default, a missing key leaves focus at 0
 * and the countdown skip at 3.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class PopBean(
    @SerializedName(value = "task_url")
    var url: String? = null,
    @SerializedName(value = "popup_id")
    var popId: Long? = null,
    @SerializedName(value = "focus")
    var focus: Int = 0,
    @SerializedName(value = "name")
    var name: String? = null,
    @SerializedName(value = "countdown_secs")
    var skip: Long = 3
)
