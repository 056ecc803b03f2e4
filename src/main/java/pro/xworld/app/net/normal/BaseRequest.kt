/*
 * Builds OkHttp request bodies by serializing parameter maps to JSON with Gson. toBody and
 * toUsageBody add base fields through getBaseParams, and only toBody includes the package name.
 * toFeatureBody hands the parameters to BaseFeatureRequest, and toJsonBody sends a prepared string
 * unchanged.
 */
package pro.xworld.app.net.normal

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import pro.xworld.app.net.report.helper.BaseFeatureRequest

object BaseRequest {
    /**
     * Writes into the caller's map, not a copy, and overwrites any existing ts or package_name
     * entries.
     */
    private fun getBaseParams(
        map: HashMap<String, Any>,
        needPkgParam: Boolean = true
    ): HashMap<String, Any> {
        // Integer division truncates milliseconds to seconds, so 5999 ms gives ts = 5.
        val ts = System.currentTimeMillis() / 1000
        map["ts"] = ts
        if (needPkgParam) {
            val pkg = NetHelper.instance.context.packageName
            map["package_name"] = pkg
        }
        return map
    }

    fun toBody(
        params: HashMap<String, Any> = HashMap(),
        mediaType: MediaType
    ): RequestBody {
        val json = Gson().toJson(getBaseParams(params))
        return json.toRequestBody(mediaType)
    }

    fun toFeatureBody(params: HashMap<String, Any> = HashMap()): RequestBody {
        val features = BaseFeatureRequest.getFeatureParams(params)
        val json = Gson().toJson(features)
        // No media type is passed here, so this body has no content type of its own.
        return json.toRequestBody()
    }

    fun toJsonBody(params: String, mediaType: MediaType): RequestBody {
        return params.toRequestBody(mediaType)
    }

    fun toUsageBody(
        params: HashMap<String, Any> = HashMap(),
        mediaType: MediaType
    ): RequestBody {
        val json = Gson().toJson(getBaseParams(params, false))
        return json.toRequestBody(mediaType)
    }
}
