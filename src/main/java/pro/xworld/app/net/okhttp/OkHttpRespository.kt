/*
 * Sends blocking HTTP requests through one OkHttpClient built in init and returns each response
 * body as a string, or null when the response has no body. postJson and postForm fix the media
 * type, while post and delete take it from the caller's Content-Type header. All of them copy
 * every non-null header value onto the request and execute it on the calling thread. Network
 * failures from execute are not caught here and reach the caller.
 */
package pro.xworld.app.net.okhttp

import pro.xworld.app.net.normal.BackendOverride
import android.content.Context

import java.net.URLEncoder
import java.io.UnsupportedEncodingException

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import pro.xworld.app.net.base.AddHeadersInterceptor
import pro.xworld.app.net.base.HttpRespository
import pro.xworld.app.net.normal.logging.Level
import pro.xworld.app.net.normal.logging.LoggingInterceptor
import pro.xworld.app.notify.SAUtils

import kotlin.io.use

open class OkHttpRespository(val context: Context) : HttpRespository {

    private val jsonType = "application/json; charset=utf-8".toMediaType()
    private val formType = "application/x-www-form-urlencoded; charset=utf-8".toMediaType()

    /**
     * Assigned only in init, so every request made by this instance shares its connection pool and
     * interceptor chain.
     */
    private var client: OkHttpClient

    init {
        // Interceptors run in the order they are added, so GzipResponseInterceptor is outermost
        // and the logging interceptor receives responses before they are decompressed. The call
        // callback forwards each API's name, code, duration and owner to
        // SAUtils.reportApiPerformance.
        client = BackendOverride.apply(OkHttpClient.Builder())
            .addInterceptor(GzipResponseInterceptor())
            .addInterceptor(AddHeadersInterceptor(context))
            .addInterceptor(
                LoggingInterceptor.Builder()
                    //是否开启日志打印
                    .loggable(false)
                    //打印的等级
                    .setLevel(Level.BASIC)
                    //打印类型
                    .log(4)
                    //request的Tag
                    .request("Request")
                    //response的Tag
                    .response("Response")
                    //添加打印头
                    .addHeader("log-header", "This is a log of request about header.")
                    .call { name, code, duration, owner ->
                        SAUtils.reportApiPerformance(name, code, duration, owner)
                    }
                    .build()
            )
            .build()
    }

    override fun postJson(url: String, headers: Map<String, List<String>>?, json: String): String? {
        return postWithBody(url, headers, json, jsonType)
    }

    override fun postForm(
        url: String,
        headers: Map<String, List<String>>?,
        params: Map<String, Any>
    ): String? {
        return postWithBody(url, headers, encodeParams(params), formType)
    }

    override fun get(url: String, headers: Map<String, List<String>>?): String? {
        val builder = Request.Builder().url(url)
        // Every value of a multi-valued header becomes its own header line through addHeader; null
        // lists and null values are skipped.
        headers?.forEach { entry ->
            entry.value?.forEach { header ->
                header?.let {
                    builder.addHeader(entry.key, it)
                }
            }
        }
        val request = builder
            .get()
            .build()
        request.toString().logd()

        // use closes the response after the body is read, which releases the connection even if
        // string() throws.
        client.newCall(request).execute().use { response ->
            return response.body?.string()
        }
    }

    override fun post(url: String, headers: Map<String, List<String>>?, content: String): String? {
        var type: MediaType? = null
        // Only the first Content-Type value is used. A missing or unparseable value leaves type
        // null, so the body is sent without a media type.
        headers?.get("Content-Type")?.let {
            val str = it.firstOrNull()
            if (str != null) {
                type = str.toMediaTypeOrNull()
            }
        }
        return postWithBody(url, headers, content, type)
    }

    override fun delete(
        url: String,
        headers: Map<String, List<String>>?,
        content: String
    ): String? {
        var type: MediaType? = null
        // Uses the same media-type lookup as post; deleteWithBody still copies the header itself
        // onto the request.
        headers?.get("Content-Type")?.let {
            val str = it.firstOrNull()
            if (str != null) {
                type = str.toMediaTypeOrNull()
            }
        }
        return deleteWithBody(url, headers, content, type)
    }

    private fun postWithBody(
        url: String,
        headers: Map<String, List<String>>?,
        content: String,
        mediaType: MediaType?
    ): String? {
        // The body bytes follow the charset named in mediaType and fall back to UTF-8 when it
        // names none.
        val reqBody = content.toRequestBody(mediaType)
        val builder = Request.Builder().url(url)
        headers?.forEach { entry ->
            entry.value?.forEach { header ->
                header?.let {
                    builder.addHeader(entry.key, it)
                }
            }
        }
        val request = builder
            .post(reqBody)
            .build()

        ("$request\n" + content).logd()

        client.newCall(request).execute().use { response ->
            return response.body?.string()
        }
    }

    private fun deleteWithBody(
        url: String,
        headers: Map<String, List<String>>?,
        content: String,
        mediaType: MediaType?
    ): String? {
        // Sends content as a DELETE body, which OkHttp permits; otherwise it is identical to
        // postWithBody.
        val reqBody = content.toRequestBody(mediaType)
        val builder = Request.Builder().url(url)
        headers?.forEach { entry ->
            entry.value?.forEach { header ->
                header?.let {
                    builder.addHeader(entry.key, it)
                }
            }
        }
        val request = builder
            .delete(reqBody)
            .build()

        ("$request\n" + content).logd()

        client.newCall(request).execute().use { response ->
            return response.body?.string()
        }
    }

    /**
     * Builds a form body: for example, {"a": "x y", "b": null} becomes a=x+y&b=. Keys and values
     * are URL-encoded with spaces as +, null values become empty, and entries keep the map's
     * iteration order.
     */
    private fun encodeParams(map: Map<String, Any?>): String {
        val sb = StringBuilder(2048)
        for ((key, value) in map) {
            // The separator goes before every entry except the first, so no trailing & appears.
            if (sb.isNotEmpty()) {
                sb.append("&")
            }
            try {
                sb.append(URLEncoder.encode(key, "UTF-8"))
                sb.append("=")
                sb.append(URLEncoder.encode((value?.toString()) ?: "", "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        return sb.toString()
    }
}
