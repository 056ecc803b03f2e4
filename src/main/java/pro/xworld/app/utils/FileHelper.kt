/*
 * Helpers for preparing, checking, exposing and saving local files. saveBitmap relies on
 * deleteAndCreateFile, which relies on ensureDirectory, so a bitmap is written only after an empty
 * file exists in an existing directory. getFileUri first calls isFileAvailable, which falls back
 * through isPathAvailable to asking the content resolver when no plain file exists. Failures come
 * back as false or null, and caught I/O exceptions are printed rather than rethrown.
 */
package pro.xworld.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

@SuppressLint("LogNotTimber")
object FileHelper {

    /**
     * (删除并)创建文件
     *
     * @param file 要检查的文件
     *
     * @return 文件准备好之后(不存在时会新建一个空的)返回true
     */
    fun deleteAndCreateFile(file: File?): Boolean {
        if (file == null) return false
        // An existing file is removed first so the file starts out empty, and the method stops if
        // removal fails, because createNewFile returns false for a file that already exists.
        if (file.exists() && !file.delete()) return false
        // A bare name such as File("a.png") has a null parent, so ensureDirectory returns false
        // and no file is created.
        if (ensureDirectory(file.parentFile)) {
            try {
                return file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /** 检查一个目录是否存在，不存在则创建它，该目录不允许是个文件 */
    fun ensureDirectory(file: File?) = file != null && (if (file.exists()) file.isDirectory else file.mkdirs())

    /**
     * 获得文件对应的uri
     *
     * @param file    本地文件
     * @param context 上下文
     */
    fun getFileUri(file: File?, context: Context): Uri? {
        return if (file != null && isFileAvailable(file, context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    context.applicationContext,
                    "${context.packageName}.utils.fileprovider",
                    file
                )
            } else {
                Uri.fromFile(file)
            }
        } else null
    }

    /** 将一个绝对路径转成文件实例，不考虑真实性，只是一个转换过程 */
    fun pathToFile(path: String?) = if (path.isNullOrEmpty()) null else File(path)

    /** 文件是否可用 */
    fun isFileAvailable(file: File?, context: Context): Boolean {
        if (file == null) return false

        // An existing file is enough; otherwise its absolute path gets the wider path and content
        // URI checks.
        return if (file.exists()) true else {
            val filePath = file.absolutePath
            isPathAvailable(filePath, context)
        }
    }

    /** 文件路径是否可用 */
    fun isPathAvailable(path: String, context: Context): Boolean {
        // pathToFile returns null only for a null or empty string, so an empty path is rejected
        // here.
        if (pathToFile(path) == null) return false

        // 普通文件存在
        if (pathToFile(path)?.exists() == true) return true

        // 是否为安卓中的可用uri
        return isContentUriAccessible(path, context)
    }

    /** Check whether the given content URI is accessible (من وجهة نظر قراءة) */
    fun isContentUriAccessible(path: String, context: Context): Boolean {
        // Below Q this check always reports false, so only plain existing files pass on those
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false
        }

        return try {
            val uri = Uri.parse(path)
            // Opening the URI for reading is the test itself; the descriptor is closed at once,
            // and true is returned even if closing fails, while exceptions other than
            // FileNotFoundException reach the caller.
            val afd = context.contentResolver.openAssetFileDescriptor(uri, "r")
            if (afd == null) {
                false
            } else {
                try {
                    afd.close()
                } catch (_: IOException) {
                }
                true
            }
        } catch (_: FileNotFoundException) {
            false
        }
    }

    /** 扫描文件 */
    fun scanFile(file: File?, context: Context) {
        if (file != null && file.exists()) {
            val scanFileIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            scanFileIntent.data = Uri.parse("file://${file.absolutePath}")
            context.sendBroadcast(scanFileIntent)
        }
    }

    /**
     * Checks run in order: null or zero-sized bitmap, recycled bitmap, then file preparation, each
     * logging and returning false; the result is whatever compress returned, and the stream is
     * closed in finally even when compress throws.
     */
    fun saveBitmap(file: File?, bmp: Bitmap?, format: Bitmap.CompressFormat, quality: Int, recycle: Boolean): Boolean {
        var result = false
        if (bmp == null || bmp.width == 0 || bmp.height == 0) {
            Log.e("FileHelper", "bitmap is empty.")
            return false
        }
        if (bmp.isRecycled) {
            Log.e("FileHelper", "bitmap is recycled.")
            return false
        }
        if (!deleteAndCreateFile(file)) {
            Log.e("FileHelper", "create or delete file <$file> failed.")
            return false
        }

        var os: OutputStream? = null
        try {
            os = BufferedOutputStream(FileOutputStream(file))
            result = bmp.compress(format, quality, os)
            // Recycling waits until compress has finished with the pixels, and it happens even
            // when compress returned false.
            if (recycle && !bmp.isRecycled) {
                bmp.recycle()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }
}
