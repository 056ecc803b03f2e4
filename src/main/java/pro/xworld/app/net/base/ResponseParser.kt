/*
 * Subclasses turn response text into T; the stream overload reads the whole stream as UTF-8,
 * closes it, then passes the text to parse(String).
 */
package pro.xworld.app.net.base

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

abstract class ResponseParser<T> {
    abstract fun parse(content: String): T

    fun parse(inputStream: InputStream): T {
        return parse(inputStream2String(inputStream))
    }

    companion object {
        fun inputStream2String(inputStream: InputStream): String {
            val buf = CharArray(1024)
            val result = StringBuilder(buf.size)
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(InputStreamReader(inputStream, Charset.forName("utf8")))
                var len: Int
                // Reads up to 1024 chars per pass until read returns -1; appending only len chars
                // keeps stale buffer contents out.
                while (reader.read(buf).also { len = it } != -1) {
                    result.append(buf, 0, len)
                }
                return result.toString()
            } finally {
                // Runs even if reading throws.
                inputStream.close()
                reader!!.close()
            }
        }
    }
}
