/*
 * Undoes the encoding of successful response bodies, following the XBSL header that lists the
 * applied steps. The body is read from a cloned buffer, and each listed step is reversed:
 * signature check, AES decryption and gunzip. A hex decode follows unless gunzip was the last step
 * undone. A non-empty result replaces the body; otherwise, or on any exception, the response
 * passes through unchanged.
 */
package pro.xworld.app.net.normal.header

import android.util.Log

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import pro.xworld.app.net.normal.utils.aesDecrypt
import pro.xworld.app.net.normal.utils.decodeHex
import pro.xworld.app.net.normal.utils.md5
import pro.xworld.app.net.normal.utils.unGzip

class DecryptInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var rsp = chain.proceed(request)
        try {
            Log.i("DecryptInterceptor", "rsp=$rsp")
            if (rsp.isSuccessful) {
                Log.i("DecryptInterceptor", "rsp-successful")
                rsp.body?.let { responseBody ->
                    val source = responseBody.source().apply {
                        // Buffers the whole body so that reading a clone leaves the original
                        // source intact for the unchanged-response path.
                        request(Long.MAX_VALUE)
                    }
                    val buffer = source.buffer
                    var charset: Charset = Charset.forName("UTF-8")
                    val contentType = responseBody.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(charset)?:Charset.forName("UTF-8")
                    }
                    val bodyString = buffer.clone().readString(charset)

                    var decryptResult:String = ""
                    var isZipped = false

                    // Without this header, decryptResult stays empty and the response is returned
                    // as is.
                    rsp.header(XB_SL)?.let { securityHeader ->
                        var decode = bodyString
                        if (securityHeader.isNotEmpty()) {
                            // The steps are undone in reverse order of the header list
                            securityHeader.split(";").asReversed().forEach {
                                if (it.contains(XB_SIG)) {
                                    // A signature mismatch abandons all remaining steps, which
                                    // leaves decryptResult empty and the original response in
                                    // place.
                                    if (!it.replace("$XB_SIG=","").contentEquals(md5(decode))) {
                                        return@let
                                    }
                                }
                                if (it.contains(XB_CPT)) {
                                    decode = aesDecrypt(decode)
                                    isZipped = false
                                }
                                if (it.contains(XB_ZIP)) {
                                    // isZipped records whether the last step undone was gunzip.
                                    // For example, the header zip;cpt;sig=… is processed as sig,
                                    // cpt, zip, so isZipped ends true and the hex decode below is
                                    // skipped.
                                    isZipped = true
                                    decode = String(unGzip(decode))
                                }
                            }
                            decryptResult = decode
                        }
                    }
                    if (!isZipped && decryptResult.isNotEmpty()) {
                        decryptResult = String(decodeHex(decryptResult))
                    }
                    Log.i("DecryptInterceptor", "DecryptResult = $decryptResult")
                    if (decryptResult.isNotEmpty()) {
                        rsp = rsp.newBuilder().body(decryptResult.toResponseBody(null)).build()
                    }
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }

        return rsp
    }

}
