/*
 * Sets up the network client for one base URL: every call gets HeaderInterceptor, calls made with
 * isEncrypt also get the encrypt and decrypt interceptors, and the Retrofit call factory can move
 * a request to a fixed host picked by a key.
 */
package pro.xworld.app.networld.global

import app.network.HeaderInterceptor
import app.network.StatsClient
import app.network.UrlCallFactory
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import pro.xworld.app.net.normal.header.DecryptInterceptor
import pro.xworld.app.net.normal.header.EncryptInterceptor
import retrofit2.Retrofit

class GlobalRetrofitClient(private val url: String, private val isEncrypt: Boolean = false) : StatsClient() {
    /**
     * Made once on first access; later reads return the same instance.
     */
    val service: AppApiService by lazy { create(AppApiService::class.java) }

    override val baseUrl: String
        get() = url

    /**
     * Interceptors run in the order added, so EncryptInterceptor sees the request after
     * HeaderInterceptor, and DecryptInterceptor sees the response first.
     */
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())
        if (isEncrypt) {
            builder.addInterceptor(EncryptInterceptor()).addInterceptor(DecryptInterceptor())
        }
    }

    override fun handleBuilder(builder: Retrofit.Builder) {
        builder.callFactory(object : UrlCallFactory(client) {
            // Keys other than the six listed return null, and the request URL is not touched.
            override fun resolveUrl(key: String?, request: Request): HttpUrl? {
                val domain = when (key) {
                    "openUrl" -> "https://open.portal.example"

                    "appTask" -> "https://task.platform.example"

                    "webPop" -> "https://popups.platform.example"

                    "appWallet" -> "https://wallet.platform.example"

                    "productUrl" -> "https://product.platform.example"

                    "verifyLiveness" -> "https://shield.platform.example"

                    else -> return null
                }

                // 如果 domain 为空字符串，则返回 null
                if (domain.isNullOrEmpty()) {
                    return null
                }

                // Every occurrence of the base url in the full request URL is replaced, so the
                // path and query are kept; a URL that does not contain it comes back unchanged.
                val newHost = request.url.toString().replace(url, domain);

                // toHttpUrl throws when the replaced string is not a valid URL.
                return newHost.toHttpUrl()
            }
        })
    }
}
