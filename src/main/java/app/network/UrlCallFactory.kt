package app.network

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Call factory that picks the host per request: a `BaseUrlName: <key>` header (set on the service
 * method) is taken off the request and handed to [resolveUrl]; a non-null answer replaces the URL.
 */
abstract class UrlCallFactory(private val client: OkHttpClient) : Call.Factory {

    abstract fun resolveUrl(key: String?, request: Request): HttpUrl?

    override fun newCall(request: Request): Call {
        val key = request.header(BASE_URL_NAME)
        val builder = request.newBuilder().removeHeader(BASE_URL_NAME)
        resolveUrl(key, request)?.let { builder.url(it) }
        return client.newCall(builder.build())
    }

    companion object {
        const val BASE_URL_NAME = "BaseUrlName"
    }
}
