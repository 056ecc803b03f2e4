/*
 * Compresses and decompresses whole byte arrays in memory using the gzip format. gzip returns null
 * when compression fails, while unGzip never returns null and falls back to whatever bytes it
 * decoded before an error.
 */
package pro.xworld.app.net.normal.utils

import android.util.Log

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object ZipUtil {
    private const val TAG = "ZipUtil"
    /**
     * 数据压缩
     */
    fun gzip(input: ByteArray): ByteArray? {
        val ba = ByteArrayOutputStream()
        var gzip: GZIPOutputStream? = null
        try {
            //用指定的输出流创建一个新的 GZIPOutputStream，并且将使用默认大小的缓冲区
            gzip = GZIPOutputStream(ba)
            //将原始数据写入此输出流
            gzip.write(input)
            gzip.flush()
            // Closing finishes the stream and writes the gzip trailer, so the buffer holds a
            // complete gzip stream only after this call; the finally block then closes it a second
            // time.
            gzip.close()
            return ba.toByteArray()
        } catch (e: Exception) {
            Log.e(TAG, e.message!!)
        } finally {
            try {
                gzip?.close()
            } catch (e: Exception) {
                Log.e(TAG, e.message!!)
            }
        }
        //gzip压缩失败，返回null
        return null
    }

    /**
     * 数据解压
     */
    fun unGzip(bs: ByteArray?): ByteArray {
        val bos = ByteArrayOutputStream()
        try {
            val bis = ByteArrayInputStream(bs)
            val gis = GZIPInputStream(bis)
            val buf = ByteArray(gis.available())
            var len: Int = -1
            // Copies decoded chunks until read returns -1. A null or non-gzip input throws before
            // this loop, so the result is then empty.
            while (gis.read(buf).also { len = it } >= 0) {
                bos.write(buf, 0, len)
            }
            bis.close()
            gis.close()
            bos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bos.toByteArray()
    }

}
