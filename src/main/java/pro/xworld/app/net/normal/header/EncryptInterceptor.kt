/*
 * Encodes each outgoing request body by gzipping it and then AES-encrypting it. It also adds an
 * XBSL header that lists those steps plus an MD5 of the encrypted bytes. If gzip yields null or
 * any step throws, the request goes out as it was.
 */
package pro.xworld.app.net.normal.header

import android.util.Log

import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import okio.Buffer

import pro.xworld.app.net.normal.utils.aesEncrypt
import pro.xworld.app.net.normal.utils.gzip
import pro.xworld.app.net.normal.utils.md5

/**
 * xbsl = security list
 */
class EncryptInterceptor: Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        val newRequestBuilder = originalRequest.newBuilder()
        try {
            val buffer = Buffer()
            originalRequest.body?.writeTo(buffer)
            // A bodyless request yields an empty array here, which still gets a body below. OkHttp
            // rejects a body on GET with an exception, so such requests fall through to the catch
            // and are sent unchanged.
            val bodyString = buffer.readByteArray()
            val gzippedBody = gzip(bodyString)
            if (gzippedBody != null) {
                val encryptBody = aesEncrypt(gzippedBody)

                originalRequest.body?.let {
                    newRequestBuilder.delete(it)
                }

                newRequestBuilder.method(method = originalRequest.method, body = encryptBody.toRequestBody(null))

                val bodyMd5 = "$XB_ZIP;$XB_CPT;$XB_SIG=${md5(encryptBody)}"
                Log.i("EncryptInterceptor", "bodyMd5 = $bodyMd5")
                newRequestBuilder.addHeader(XB_SL, bodyMd5)
            }
            originalRequest = newRequestBuilder.build()
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return chain.proceed(originalRequest)
    }
}
