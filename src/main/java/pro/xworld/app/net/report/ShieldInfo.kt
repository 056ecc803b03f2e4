/*
 * Gson model of the shield reply, holding the device token and the requested human checks; fields
 * stay null when absent.
 */
package pro.xworld.app.net.report

import com.google.gson.annotations.SerializedName

class ShieldInfo {
    @SerializedName("device_token")
    val deviceToken: String? = null

    @SerializedName("human_testings")
    val humanTestings: List<HumanTesting>? = null

    @SerializedName("human_testing")
    private val humanTesting: HumanTesting? = null
}
