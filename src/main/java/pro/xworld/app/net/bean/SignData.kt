/*
 * Pairs a sign string with an app_list of strings parsed from JSON.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class SignData(
    @SerializedName("sign")
    val sign: String?,
    @SerializedName("app_list")
    val apps: List<String>?
)
