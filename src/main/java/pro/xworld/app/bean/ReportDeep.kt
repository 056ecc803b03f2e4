/*
 * Builds a deep-link report that Gson serializes under the SerializedName keys, joining device and
 * app details to the result carried by a ReportDeeplink. Property initializers run from top to
 * bottom before the init block. The init block then fills the user, publisher, AppsFlyer and
 * package fields from the application context and copies the optional payloads.
 */
package pro.xworld.app.bean

import android.os.Build
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLink
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication

/**
 *     深度链接上报参数
 */
class ReportDeep constructor(deeplink: ReportDeeplink){

    @SerializedName(value = "msg")
    var msg : String? = null
    @SerializedName(value = "manufacturer")
    var manufacturer: String = Build.MANUFACTURER
    @SerializedName(value = "device_model")
    var deviceModel: String = Build.MODEL
    /**
     * Epoch milliseconds taken when this report is built.
     */
    @SerializedName(value = "utc")
    var utc: Long = System.currentTimeMillis()
    @SerializedName(value = "version")
    var version: String  = "3.1.832"
    @SerializedName(value = "advertiser_id")
    var advertiserId: String = DeviceInfo.getAdid()
    @SerializedName(value = "model")
    var model: String = Build.MODEL
    @SerializedName(value = "language")
    var language: String = DeviceInfo.getLanguage()
    @SerializedName(value = "country")
    var country: String = DeviceInfo.getCountry()
    /**
     * Declared above the init block, so it is already set when publisher is chosen from it.
     */
    @SerializedName(value = "shms")
    var shms: Boolean = DeviceInfo.isReviewEnabled()
    /**
     * Stays empty unless the deep link's type is UDL.
     */
    @SerializedName(value = "appsflyer_type")
    var appsflyerType: String = ""
    @SerializedName(value = "user_id")
    var userId : Long
    @SerializedName(value = "publisher")
    var publisher: String
    @SerializedName(value = "appsflyer_id")
    var appsflyerId: String
    @SerializedName(value = "package_name")
    var packageName: String
    @SerializedName(value = "source")
    var source: Int = deeplink.source.paramValue
    @SerializedName(value = "success")
    var success: Boolean = deeplink.success
    @SerializedName(value = "network")
    var network: Int = deeplink.network
    @SerializedName(value = "used_ms")
    var usedMs: Long = deeplink.usedMs
    @SerializedName(value = "deep_link")
    var deepLink: String? = deeplink.deepLink
    @SerializedName(value = "data")
    var data: JsonElement? = null;
    @SerializedName(value = "udl_data")
    var udlData: DeepLink? = null; //UDL 数据


    init {
        val appCtx = WorldApplication.getAppContext()
        userId = UserPrefs.getInstance(appCtx).userId
        publisher = if (shms) "web3game" else "web3gameapp"
        // Falls back to an empty string when AppsFlyer returns no UID.
        appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(appCtx) ?: ""
        packageName = appCtx.packageName

        if (deeplink.data != null) {
            data = deeplink.data
        }

        // Only UDL links copy their type and UDL payload; other types keep the empty string and
        // null defaults.
        if ("UDL" == deeplink.appsflyerType) {
            appsflyerType = deeplink.appsflyerType
            udlData = deeplink.udlData
        }
    }
}
