package pro.xworld.app.net.normal

import com.xworld.free.welfare.game.app.io.R
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * Sends every placeholder host (`*.example`) to the base URL of the string resource
 * `backend_override` (read once through NetHelper's context), keeping the path and query; an
 * empty value leaves the URLs as they are. Every OkHttpClient the app builds passes through it.
 */
object BackendOverride : Interceptor {
    @Volatile
    private var target: HttpUrl? = null

    @Volatile
    private var read = false

    @JvmStatic
    fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        if (!builder.interceptors().contains(this)) builder.addInterceptor(this)
        return builder
    }

    private fun target(): HttpUrl? {
        if (!read) {
            val context = NetHelper.instance.contextOrNull() ?: return null
            target = context.getString(R.string.backend_override).trim().toHttpUrlOrNull()
            read = true
        }
        return target
    }

    /** [u] on the override's scheme, host and port when its host is a placeholder; else null. */
    private fun redirected(u: HttpUrl): HttpUrl? =
        (if (u.host.endsWith(".example")) target() else null)?.let { u.newBuilder().scheme(it.scheme).host(it.host).port(it.port).build() }

    /** [url] with its placeholder host sent on as a request would be, for uploads made without OkHttp. */
    @JvmStatic
    fun url(url: String): String = url.toHttpUrlOrNull()?.let(::redirected)?.toString() ?: url

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = redirected(request.url) ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(url).header("X-Stub-Host", request.url.host).build())
    }
}
