/*
 * Groups global, location and sign config from one JSON reply; signData is read from the key shms.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class ConfigInfo(
    @SerializedName("global_config") val globalConfig: GlobalConfig?,
    @SerializedName("location_info") val locationInfo: LocationConfig?,
    @SerializedName("shms") val signData: SignData?,
)
