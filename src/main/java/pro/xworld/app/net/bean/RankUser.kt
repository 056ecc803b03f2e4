/*
 * Gson fills one user entry from JSON; any missing key leaves its field null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class RankUser(
    @SerializedName("id") val id: Long?,
    @SerializedName("xid") val xid: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("head_url") val headUrl: String?
)
