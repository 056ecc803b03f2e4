/*
 * A withdrawal time limit read from JSON, where both fields may be null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class TimeLimit(
    @SerializedName("free_withdraw") val freeWithdraw: Boolean?,
    @SerializedName("remain_secs") val remainSecs: Long?
)
