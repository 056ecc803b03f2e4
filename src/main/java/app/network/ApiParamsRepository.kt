/*
 * Assembles the common parameters sent with API requests: the review flag and publisher, user ids,
 * the AppsFlyer id, an envContext of device, network and app-version details, and an innerContext
 * of empty placeholders. getBaseJsonStr emits them as a JSON string, getBaseParams writes them
 * into a map (buildParams first copies the caller's non-null values), and getIndexParams writes a
 * variant with fixed listing fields and deep-link ids. Each method reads UserPrefs, DeviceInfo and
 * the clock afresh on every call, and the class keeps no state besides the media type. The three
 * envContext blocks list the same keys, so a change to one should be mirrored in the others.
 */
package app.network

import android.os.Build
import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.UserAgentManager
import pro.xworld.app.net.normal.BaseRepository
import pro.xworld.app.utils.NetworkUtils

/**
 * Open, with open builders, so subclasses can override getBaseJsonStr and getBaseParams while
 * buildParams still routes through the override.
 */
open class ApiParamsRepository : BaseRepository() {

    /**
     * Parsed once per instance and handed out through mediaType.
     */
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    val mediaType: MediaType
        get() = jsonMediaType

    /**
     * Writes into the given object and returns its serialized form; addProperty replaces keys
     * already present, so caller values under these names are lost. With the default argument a
     * fresh object is used.
     */
    open fun getBaseJsonStr(jsonObject: JsonObject = JsonObject()): String {
        // 添加全局参数
        val appContext: WorldApplication = WorldApplication.getAppContext()
        val userPrefs = UserPrefs.getInstance(appContext)
        val userId = userPrefs.userId
        // The review flag drives both fields: true gives publisher web3game, false gives
        // web3gameapp.
        val isReviewEnabled = DeviceInfo.isReviewEnabled()
        jsonObject.addProperty("shms", isReviewEnabled)
        jsonObject.addProperty("publisher", if (isReviewEnabled) "web3game" else "web3gameapp")
        // user_id keeps the numeric type of userId while userId carries its string form; both keys
        // are set.
        jsonObject.addProperty("user_id", userId)
        jsonObject.addProperty("userId", userId.toString())
        val value = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext)
        // A null AppsFlyer id becomes an empty string so the key is always present.
        jsonObject.addProperty("appsflyer_id", value ?: "")

        // 构建 envContext 对象
        val envContext = JsonObject()
        envContext.addProperty("androidId", DeviceInfo.getAndroidId())
        envContext.addProperty("advertiseId", DeviceInfo.getAdvertiserId())
        envContext.addProperty("deviceOs", "Android")
        envContext.addProperty("deviceModel", Build.MODEL)
        // The same version literal appears as device_key_version here and in both map builders;
        // keep all six in step.
        envContext.addProperty("version", "3.1.832")
        envContext.addProperty("client", "android")
        envContext.addProperty("did", userPrefs.deviceId)
        envContext.addProperty("mac", DeviceInfo.getMacAddress())
        envContext.addProperty("bssid", NetworkUtils.getBssid(appContext))
        envContext.addProperty("network", NetworkUtils.getNetworkType(appContext))
        envContext.addProperty("rooted", DeviceInfo.isRooted())
        envContext.addProperty("emulator", DeviceInfo.isEmulator())
        envContext.addProperty("country_code", DeviceInfo.getCountryCode())
        // imei and request_ip are always empty and the coordinates always -1; nothing is read from
        // the device for them.
        envContext.addProperty("imei", "")
        envContext.addProperty("longitude", -1)
        envContext.addProperty("latitude", -1)
        envContext.addProperty("systemLanguage", DeviceInfo.getDeviceCode())
        envContext.addProperty("country", DeviceInfo.getSimCountry())
        envContext.addProperty("request_ip", "")
        // 获取 user_agent
        envContext.addProperty("user_agent", UserAgentManager.getUserAgent(appContext))
        envContext.addProperty("device_key", userPrefs.deviceId)
        envContext.addProperty("device_key_version", "3.1.832")
        // Unix seconds, read at each call, so two bodies built a second apart differ.
        envContext.addProperty("device_key_ts", System.currentTimeMillis() / 1000)


        // 构建 innerContext 对象
        val innerContext = JsonObject()
        // All three fields are always empty strings here.
        innerContext.addProperty("uniqueId", "")
        innerContext.addProperty("flavor", "")
        innerContext.addProperty("loginToken", "")

        // 将 envContext 和 innerContext 添加到 jsonObject 中
        jsonObject.add("envContext", envContext)
        jsonObject.add("innerContext", innerContext)
        return jsonObject.toString()
    }

    /** Common body fields added to a copy of the caller's params; null values are dropped. */
    fun buildParams(params: Map<String, Any?>): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // Copying means the caller's map is left unchanged, and the base fields then overwrite any
        // same-named entries; source takes its default of home.
        params.forEach { (k, v) -> if (v != null) map[k] = v }
        return getBaseParams(map)
    }

    /**
     * Mutates params in place and returns the same map. Matches getBaseJsonStr field for field,
     * except that it also sets source and nests plain HashMaps instead of JsonObjects.
     */
    open fun getBaseParams(
        params: HashMap<String, Any>,
        source: String = "home"
    ): HashMap<String, Any> {
        val appContext: WorldApplication = WorldApplication.getAppContext()
        val userPrefs = UserPrefs.getInstance(appContext)
        val isReviewEnabled = DeviceInfo.isReviewEnabled()
        params["shms"] = isReviewEnabled
        params["publisher"] = if (isReviewEnabled) "web3game" else "web3gameapp"
        // Same pair as in the JSON form: numeric user_id, string userId.
        params["user_id"] = userPrefs.userId
        params["userId"] = userPrefs.userId.toString()
        params["source"] = source
        val value = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext)
        params["appsflyer_id"] = value ?: ""

        // 构建 envContext 对象
        val envContext = HashMap<Any, Any>()
        envContext["androidId"] = DeviceInfo.getAndroidId()
        envContext["advertiseId"] = DeviceInfo.getAdvertiserId()
        envContext["deviceOs"] = "Android"
        envContext["deviceModel"] = Build.MODEL
        envContext["version"] = "3.1.832"
        envContext["client"] = "android"
        envContext["did"] = userPrefs.deviceId
        envContext["mac"] = DeviceInfo.getMacAddress()
        envContext["bssid"] = NetworkUtils.getBssid(appContext)
        envContext["network"] = NetworkUtils.getNetworkType(appContext)
        envContext["rooted"] = DeviceInfo.isRooted()
        envContext["emulator"] = DeviceInfo.isEmulator()
        envContext["country_code"] = DeviceInfo.getCountryCode()
        envContext["imei"] = ""
        envContext["longitude"] = -1
        envContext["latitude"] = -1
        envContext["systemLanguage"] = DeviceInfo.getDeviceCode()
        envContext["country"] = DeviceInfo.getSimCountry()
        envContext["request_ip"] = ""
        // 获取 user_agent
        envContext["user_agent"] = UserAgentManager.getUserAgent(appContext)
        envContext["device_key"] = userPrefs.deviceId
        envContext["device_key_version"] = "3.1.832"
        envContext["device_key_ts"] = System.currentTimeMillis() / 1000

        // 构建 innerContext 对象
        val innerContext = HashMap<Any, Any>()
        innerContext["uniqueId"] = ""
        innerContext["flavor"] = ""
        innerContext["loginToken"] = ""

        // 将 envContext 和 innerContext 添加到 params 中
        params["envContext"] = envContext
        params["innerContext"] = innerContext
        return params
    }

    /**
     * Like getBaseParams but without source, with user_id sent as a string, and with fixed listing
     * fields and optional deep-link ids added; it also mutates and returns params.
     */
    fun getIndexParams(params: HashMap<String, Any>): HashMap<String, Any> {
        val appContext: WorldApplication = WorldApplication.getAppContext()
        val userPrefs = UserPrefs.getInstance(appContext)
        val isReviewEnabled = DeviceInfo.isReviewEnabled()
        params["shms"] = isReviewEnabled
        params["publisher"] = if (isReviewEnabled) "web3game" else "web3gameapp"

        // Fixed listing parameters, the same on every call.
        params["hash"] = ""
        params["placement"] = "index_v2"
        params["sort"] = "training_value"
        params["web_sort"] = "default"

        params["userId"] = userPrefs.userId.toString()
        params["user_id"] = userPrefs.userId.toString()

        val appsflyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext)
        params["appsflyer_id"] = appsflyerUid ?: ""

        // Deep-link ids are added only when non-null and non-empty; otherwise any entry the caller
        // already had under that key stays as it was.
        val deeplinkProductId = userPrefs.deepLinkProductId
        if (!deeplinkProductId.isNullOrEmpty()) params["deeplink_product_id"] =
            deeplinkProductId
        val deeplinkOfferTaskId = userPrefs.deepLinkOfferId
        if (!deeplinkOfferTaskId.isNullOrEmpty()) params["deeplink_offer_task_id"] =
            deeplinkOfferTaskId
        // 构建 envContext 对象
        val envContext = HashMap<Any, Any>()
        envContext["androidId"] = DeviceInfo.getAndroidId()

        envContext["advertiseId"] = DeviceInfo.getAdvertiserId()
        envContext["deviceOs"] = "Android"
        envContext["deviceModel"] = Build.MODEL
        envContext["version"] = "3.1.832"
        envContext["client"] = "android"
        envContext["did"] = userPrefs.deviceId
        envContext["mac"] = DeviceInfo.getMacAddress()
        envContext["bssid"] = NetworkUtils.getBssid(appContext)
        envContext["network"] = NetworkUtils.getNetworkType(appContext)
        envContext["rooted"] = DeviceInfo.isRooted()
        envContext["emulator"] = DeviceInfo.isEmulator()
        envContext["country_code"] = DeviceInfo.getCountryCode()
        envContext["imei"] = ""
        envContext["longitude"] = -1
        envContext["latitude"] = -1
        envContext["systemLanguage"] = DeviceInfo.getDeviceCode()
        envContext["country"] = DeviceInfo.getSimCountry()
        envContext["request_ip"] = ""
        // 获取 user_agent
        envContext["user_agent"] = UserAgentManager.getUserAgent(appContext)
        envContext["device_key"] = userPrefs.deviceId
        envContext["device_key_version"] = "3.1.832"
        envContext["device_key_ts"] = System.currentTimeMillis() / 1000

        // 构建 innerContext 对象
        val innerContext = HashMap<Any, Any>()
        innerContext["uniqueId"] = ""
        innerContext["flavor"] = ""
        innerContext["loginToken"] = ""

        // 将 envContext 和 innerContext 添加到 params 中
        params["envContext"] = envContext
        params["innerContext"] = innerContext
        return params
    }

}
