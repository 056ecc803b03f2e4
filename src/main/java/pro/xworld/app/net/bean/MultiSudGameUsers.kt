/*
 * Gson maps max_user_cnt and users here, and absent keys leave null.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class MultiSudGameUsers (
    @SerializedName("max_user_cnt")
    val maxUserCnt:Int?=null,
    @SerializedName("users")
    val users:List<SudGameResult>?=null,
)
