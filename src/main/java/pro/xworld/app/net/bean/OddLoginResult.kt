/*
 * Gson maps a nested LoginResult under data, plus the last_login_type string.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class OddLoginResult (
    @SerializedName("data")
    val data: LoginResult?,
    @SerializedName("last_login_type")
    val lastLoginType:String?,
)
