/*
 * Fills a report body in place: the caller's map is changed and returned, so any entries it had
 * under these keys are overwritten. Device identity and locale come from NetHelper. Each device
 * feature is read through a guard, so one failing probe does not stop the report.
 */
package pro.xworld.app.net.report.helper

import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.net.normal.utils.ParamUtil

/**
 * Body of the shield reports: the caller's params plus the device token, the battery samples
 * taken since the last report and the device features ParamUtil reads. A feature that cannot be
 * read is left out.
 */
object BaseFeatureRequest {
    fun getFeatureParams(params: HashMap<String, Any>): HashMap<String, Any> {
        val helper = NetHelper.instance
        params["device_token"] = helper.deviceToken
        params["language"] = helper.language
        params["country_code"] = helper.countryCode
        // Copied into a new list, so the body holds a snapshot of the samples at this moment
        // rather than the live collection.
        params["battery"] = ArrayList(helper.batteryData)
        val features = HashMap<String, Any>()
        // A reader that throws or returns null adds no key, so the features map can lack any of
        // these entries instead of holding nulls.
        fun put(key: String, read: () -> Any?) {
            runCatching(read).getOrNull()?.let { features[key] = it }
        }
        put("android_id") { ParamUtil.getAndroidID() }
        put("app_version") { ParamUtil.getAppVersionName() }
        put("installer") { ParamUtil.getInstaller() }
        put("network") { ParamUtil.getNetworkType() }
        put("cameras") { ParamUtil.checkCameras() }
        put("front_camera") { ParamUtil.checkFrontCamera() }
        put("gyroscope") { ParamUtil.checkSensorGyroscope() }
        put("xposed") { ParamUtil.checkXposedExists() }
        put("rooted") { ParamUtil.isDeviceRooted() }
        put("emulator") { ParamUtil.isEmulator() }
        put("adb") { ParamUtil.isAdbEnabled() }
        put("vpn") { ParamUtil.isDeviceInVpn() }
        put("screen_width") { ParamUtil.getScreenWidth() }
        put("screen_height") { ParamUtil.getScreenHeight() }
        put("screen_density") { ParamUtil.getScreenDensity() }
        put("total_memory") { ParamUtil.getTotalMemory() }
        put("avail_memory") { ParamUtil.getAvailMemory() }
        put("boot_time") { ParamUtil.getBootTime() }
        put("cpu_name") { ParamUtil.getCpuName() }
        put("sensors") { ParamUtil.getSensorList() }
        put("wifi") { ParamUtil.getAroundWifiInfo() }
        put("signature") { ParamUtil.getAppCertificateSignature() }
        // All probe results sit under the single key "features", separate from the top-level
        // identity and locale fields.
        params["features"] = features
        return params
    }
}
