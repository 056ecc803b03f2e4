package pro.xworld.app.net.okhttp

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealResponseBody

import okio.GzipSource
import okio.buffer

class GzipResponseInterceptor : Interceptor {

    @Throws(IOException::class)
    private fun decompress(response: Response): Response {
        if (response.body == null) {
            return response
        }
        val encoding = response.headers["Content-Encoding"]
        // Only an exact lowercase "gzip" value is decompressed; other encodings pass through
        // untouched.
        if (encoding != null && encoding == "gzip") {
            // The decompressed length is not known in advance, so the wrapped body reports no
            // length.
            val contentLength: Long = -1L
            val gzipSource = GzipSource(response.body!!.source())
            // The header copy drops Content-Encoding and Content-Length, which describe the
            // compressed body rather than the decoded one.
            val strippedHeaders = response.headers.newBuilder()
                .removeAll("Content-Encoding")
                .removeAll("Content-Length")
                .build()
            val builder = response.newBuilder()
                .headers(strippedHeaders)
            val contentType = response.body!!.contentType().toString()
            return builder
                .body(RealResponseBody(contentType, contentLength, gzipSource.buffer()))
                .build()
        }
        return response
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return decompress(chain.proceed(chain.request()))
    }
}
