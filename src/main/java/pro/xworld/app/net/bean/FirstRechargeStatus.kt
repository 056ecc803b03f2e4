/*
 * Carries a nullable first-recharge status code parsed from the JSON key status.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

data class FirstRechargeStatus(
    @SerializedName("status") val status:Int?
)
