/*
 * Adds identifying headers to every OkHttp request passing through it, then applies any extra
 * headers given at construction. addAuthHeaders appends locale, advertiser, Android and device ids
 * and country; when the stored user id is above 0 it first appends user id, login and secret.
 * intercept rebuilds the request, calls addAuthHeaders, then sets the extras with header(), which
 * replaces same-named entries rather than appending.
 */
package app.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.utils.InfoHelper

class HeaderInterceptor @JvmOverloads constructor(headers: HashMap<String, String>? = null) :
    Interceptor {
    private val headers: HashMap<String, String>?

    fun addAuthHeaders(builder: Request.Builder) {
        val userPrefs: UserPrefs = UserPrefs.getInstance(WorldApplication.getAppContext())
        // A user id of 0 or below skips the credential headers; the other five are added in both
        // branches.
        if (userPrefs.userId > 0) {
            builder.addHeader("User-Id", userPrefs.userId.toString())
            // A null login or secret is sent as an empty value.
            builder.addHeader("User-Login", userPrefs.login ?: "")
            builder.addHeader("User-Secret-Key", userPrefs.secret ?: "")
            builder.addHeader(
                "XB-Language",
                InfoHelper.instance.getLocaleTag()
            )
            builder.addHeader(
                "Ad-Id",
                userPrefs.advertiserId
            )
            builder.addHeader("Android-Id", DeviceInfo.getAndroidId())
            builder.addHeader("D-Id", userPrefs.deviceId)
            builder.addHeader("Country-Code", DeviceInfo.getCountryCode())
        } else {
            builder.addHeader(
                "XB-Language",
                InfoHelper.instance.getLocaleTag()
            )
            builder.addHeader(
                "Ad-Id",
                userPrefs.advertiserId
            )
            builder.addHeader("Android-Id", DeviceInfo.getAndroidId())
            builder.addHeader("D-Id", userPrefs.deviceId)
            builder.addHeader("Country-Code", DeviceInfo.getCountryCode())
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request.Builder = chain.request().newBuilder()
        addAuthHeaders(builder)
        if (headers != null && headers!!.isNotEmpty()) {
            val keys: Set<String> = headers!!.keys
            for (headerKey: String in keys) {
                val headerValue: String? = headers!![headerKey]
                // Entries with null values are skipped.
                if (headerValue != null) {
                    builder.header(headerKey, headerValue)
                }
            }
        }
        return chain.proceed(builder.build())
    }

    /**
     * Keeps the caller's map by reference, so later changes to it affect later requests.
     */
    init {
        this.headers = headers
    }
}
