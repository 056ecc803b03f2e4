/*
 * Holds nullable followed and following counts parsed from JSON.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class FollowInfo(
    @SerializedName("followed_cnt") val followedCnt:Int?,
    @SerializedName("following_cnt") val followingCnt:Int?
)
