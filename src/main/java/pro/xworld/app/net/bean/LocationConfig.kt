/*
 * Gson-parsed country code and Domains object; Gson leaves either null when its key is absent.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class LocationConfig(
    @SerializedName("country_code")
    val countryCode: String?,

    @SerializedName("domains")
    val domains: Domains?
)
