/*
 * Saves images into the device photo album under DCIM, starting from either a Bitmap or a Base64
 * data string. The Base64 path reads the image type from the string's header, decodes the data to
 * a Bitmap and passes it to the Bitmap extension. That extension builds a timestamped file name
 * and branches on API level: below Q it writes a plain file, which needs the write-storage
 * permission, and from Q on it inserts a pending MediaStore row, streams the compressed bytes into
 * it, then clears the pending flag. The Activity-facing methods ask for permission only below Q
 * and report 1 for success, 0 for failure and -1 for denied permission.
 */
package pro.xworld.app.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.xworld.free.welfare.game.app.io.R
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permissions.PermissionRequester
import pro.xworld.app.WorldApplication

@SuppressLint("LogNotTimber")
object PictureHelper {
    /**
     * Shared by both save paths: the legacy path resolves it as the public external directory, and
     * the MediaStore path uses it as the first segment of RELATIVE_PATH.
     */
    private val dcimDirectory = Environment.DIRECTORY_DCIM

    /**
     * 保存图片Bitmap到相册
     * @receiver 图片bitmap
     * @param context 上下文
     * @param dirName 保存的DCIM文件夹下的目标文件夹子路径
     * @param fileName 图片文件名
     * @param quality 图片质量
     * @param format 图片格式
     * @param recycle 是否需要回收bitmap资源
     * @return 图片Uri
     */
    @JvmStatic
    suspend fun Bitmap.save2Album(
        context: Context,
        dirName: String = context.packageName,
        fileName: String = "xworld",
        format: Bitmap.CompressFormat,
        quality: Int = 100,
        recycle: Boolean = true
    ): Uri? = withContext(Dispatchers.Default){
        // An explicitly empty dirName falls back to the package name, so both branches below
        // always get a non-empty subfolder.
        val targetDirName = if (dirName.isEmpty()) {
            context.packageName
        } else {
            dirName
        }
        // JPEG gets a lowercase, shortened suffix and every WEBP variant gets "webp"; every other
        // format uses its enum name as written, for example "PNG".
        val suffix = when (format) {
            Bitmap.CompressFormat.JPEG -> {
                "jpg"
            }
            else -> {
                if (format.name.startsWith("WEBP")) "webp" else format.name
            }
        }

        // The millisecond timestamp keeps repeated saves with the same fileName apart; for
        // example, fileName "xworld" with PNG gives "xworld_<millis>.PNG", and the uppercase
        // suffix still matches because the MIME lookup lowercases the name.
        val targetFileName = "${fileName}_${System.currentTimeMillis()}.${suffix}"
        // Below Q, saveToAlbum handles recycling itself; from Q on, the bitmap is recycled here
        // after the insert, whether or not a Uri came back.
        return@withContext if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            saveToAlbum(
                "$targetDirName/${targetFileName}",
                context,
                this@save2Album,
                format,
                quality,
                recycle
            )
        } else {
            insertMediaStoreImage(
                context.contentResolver,
                relativePath = targetDirName,
                displayName = targetFileName,
                this@save2Album,
                format,
                quality
            ).also {
                if (recycle && !this@save2Album.isRecycled) {
                    this@save2Album.recycle()
                }
            }
        }
    }


    /**
     * 转换Base64图片并保存到相册
     * @receiver base64串
     * @param context 上下文
     * @param dirName 保存的DCIM文件夹下的目标文件夹子路径
     * @param fileName 图片文件名
     * @param quality 图片质量
     * @return 图片Uri
     */
    @JvmStatic
    suspend fun String.save2Album(
        context: Context,
        dirName: String = context.packageName,
        fileName: String = "xworld",
        quality: Int = 100
    ): Uri? = withContext(Dispatchers.Default) {
        var fileTypeName: String = "png"
        val bitmap = try {
            // Expects a data URI such as "data:image/jpeg;base64,AAAA": the split on "," gives the
            // header and the data, the header's part before ";" is "data:image/jpeg", and its part
            // after "/" is "jpeg". Without a comma, index 1 throws and is caught, yielding a null
            // bitmap.
            val imageInfo = this@save2Album.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val imageType = imageInfo[0].split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            fileTypeName = imageType.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            val imageData = imageInfo[1]
            // Bad Base64 throws and is caught; bytes that are not a decodable image make
            // decodeByteArray return null, which also ends in a null result.
            val bytes = Base64.decode(imageData, Base64.NO_WRAP)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // The header type only chooses the encoder: "jpeg" maps to JPEG, "webp" to a WEBP variant,
        // and anything else, such as "gif", is re-encoded as PNG and saved with a PNG suffix.
        val format = mapFileNameToCompressFormat("$fileName.$fileTypeName")


        if (bitmap == null) {
            return@withContext null
        }

        // Uses the default recycle = true, so the decoded bitmap is released after saving.
        return@withContext bitmap.save2Album(context, dirName, fileName, format, quality)
    }

    /**
     * Reports through the callback 1 when saved, 0 when saving failed and -1 when storage
     * permission was refused; the callback runs on the main thread or in the permission
     * subscription.
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun saveBase64PictureToAlbum(
        activity: Activity,
        picture: String,
        fileName: String = "xworld",
        dirName: String = activity.packageName,
        callback: ((Int) -> Unit)?
    ) {
        //Android 10及以上调用接口不需要检查，和动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveBase64Picture(activity, picture, dirName, fileName) { isSuccess ->
                callback?.invoke(if (isSuccess) 1 else 0)
            }
        } else {
            val writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            val rxPermissions = PermissionRequester(activity)
            // Below Q, WRITE_EXTERNAL_STORAGE must be granted before the file write. A denial that
            // still allows a rationale shows an information-only dialog; any other denial, which
            // usually means the user chose not to be asked again, shows a dialog that can open the
            // app's settings page.
            rxPermissions.requestEach(writeStoragePermission)
                .subscribe { permission ->
                    if (permission.granted) {
                        saveBase64Picture(activity, picture, dirName, fileName) { isSuccess ->
                            callback?.invoke(if (isSuccess) 1 else 0)
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(activity, false)
                        callback?.invoke(-1)
                    } else {
                        showPermissionDialog(activity, true)
                        callback?.invoke(-1)
                    }
                }
        }
    }


    @SuppressLint("CheckResult")
    @JvmStatic
    fun saveBase64PictureToDefaultAlbum(
        activity: Activity,
        picture: String,
        fileName: String,
        callback: ((Int) -> Unit)?
    ) {
        // Uses the package name as the DCIM subfolder.
        saveBase64PictureToAlbum(activity, picture, fileName, activity.packageName, callback)
    }

    /**
     * Any unrecognized extension falls back to PNG; from API R on, ".webp" uses WEBP_LOSSLESS
     * instead of the deprecated WEBP constant.
     */
    private fun mapFileNameToCompressFormat(fileName: String): Bitmap.CompressFormat {
        val lowerCaseFileName = fileName.lowercase(Locale.ROOT)
        return when {
            lowerCaseFileName.endsWith(".png") -> Bitmap.CompressFormat.PNG
            lowerCaseFileName.endsWith(".jpg") || lowerCaseFileName.endsWith(".jpeg") -> Bitmap.CompressFormat.JPEG
            lowerCaseFileName.endsWith(".webp") -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSLESS
            } else {
                @Suppress("DEPRECATION")
                Bitmap.CompressFormat.WEBP
            }
            else -> Bitmap.CompressFormat.PNG
        }
    }

    private fun mapFileNameToMimeType(filename: String): String? {
        val lowerCaseFileName = filename.lowercase(Locale.ROOT)
        return when {
            lowerCaseFileName.endsWith(".png") -> "image/png"
            lowerCaseFileName.endsWith(".jpg") || lowerCaseFileName.endsWith(".jpeg") -> "image/jpeg"
            lowerCaseFileName.endsWith(".webp") -> "image/webp"
            lowerCaseFileName.endsWith(".gif") -> "image/gif"
            else -> null
        }
    }

    /**
     * With showCancelButton true, the positive button leads to the app settings screen; otherwise
     * there is only a single acknowledgement button with no action.
     */
    private fun showPermissionDialog(
        activity: Activity,
        showCancelButton: Boolean
    ) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.request_permission_title)
            .setMessage(R.string.request_permission_write_storage)
        if (showCancelButton) {
            builder.setNegativeButton(R.string.capture_playing_cancel, null)
                .setPositiveButton(R.string.request_permission_sure, { dialog, which ->
                    openAppDetailsSettings(activity, dialog, which)
                })
        } else {
            builder.setPositiveButton(R.string.capture_playing_sure, null)
        }
        builder.show()
    }

    private fun openAppDetailsSettings(
        activity: Activity,
        dialog: DialogInterface,
        i: Int
    ) {
        try {
            val intent = PermissionHelper.getAppDetailsIntent(activity)
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            WorldApplication.getInstance().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun saveBase64Picture(
        activity: Activity,
        picture: String,
        dirName: String,
        fileName: String,
        callback: ((Boolean) -> Unit)?
    ) {
        // Launched on Main so the callback reaches the caller on the main thread; the decoding and
        // compression inside save2Album switch to Dispatchers.Default.
        CoroutineScope(Dispatchers.Main).launch {
            val uri = try {
                picture.save2Album(activity, dirName, fileName)
            } catch (e: Exception) {
                Log.e("PictureHelper", "save picture error: $e")
                null
            }
            callback?.invoke(uri != null)
        }
    }


    private fun insertMediaStoreImage(
        resolver: ContentResolver,
        relativePath: String,
        displayName: String,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int
    ): Uri? {
        val values = ContentValues()

        // 设置媒体类型
        val mimeType = mapFileNameToMimeType(displayName)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType ?: "image/*")

        // MediaStore date columns are in seconds, so the millisecond clock is divided by 1000.
        val timeStamp = System.currentTimeMillis() / 1000
        values.put(MediaStore.Images.Media.DATE_ADDED, timeStamp)               //媒体添加的时间
        values.put(MediaStore.Images.Media.DATE_MODIFIED, timeStamp)            //最后一次修改的时间
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        // For example, dirName "photos" gives RELATIVE_PATH "DCIM/photos", and an empty value
        // gives just "DCIM".
        val compatRelativePath = if (relativePath.isNotEmpty()) {
            "${dcimDirectory}/${relativePath}"
        } else {
            dcimDirectory
        }

        values.put(MediaStore.Images.Media.RELATIVE_PATH, compatRelativePath)
        // IS_PENDING = 1 keeps the new entry hidden from other apps until the bytes are written;
        // it is reset to 0 only after a successful compress.
        values.put(MediaStore.Images.Media.IS_PENDING, 1)

        // Uses the external images collection when shared storage is mounted, otherwise the
        // internal one.
        val uri = resolver.insert(
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }, values
        )

        if (uri != null) {
            var outputStream: OutputStream? = null
            try {
                outputStream = resolver.openOutputStream(uri)
                if (outputStream != null) {
                    // A failed compress deletes the inserted row, so no empty pending entry is
                    // left behind.
                    if (!bitmap.compress(format, quality, outputStream)) {
                        resolver.delete(uri, null, null)
                        return null
                    }
                    values.clear()
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    resolver.update(uri, values, null, null)
                } else {
                    return null
                }
            } catch (e: Exception) {
                // Any failure while writing or updating also removes the row before returning
                // null.
                resolver.delete(uri, null, null)
                e.printStackTrace()
                return null
            } finally {
                try {
                    // The stream is closed on every exit path, including the early returns inside
                    // the try.
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        return uri
    }

    /**
     * @param relativePath 保存图片的路径
     * @param bitmap 图片bitmap
     * @param format 图片格式
     * @param quality 压缩质量0-100不同格式质量略有差别
     * @param recycle 是否回收bitmap
     * @return Uri 保存成功，返回Uri，失败，返回null
     */
    private fun saveToAlbum(
        relativePath: String,
        context: Context,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int,
        recycle: Boolean
    ): Uri? {
        // This legacy path writes a raw file into public storage, so it returns null without the
        // write permission instead of attempting the write.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("PictureHelper", "save to album need storage permission")
            return null
        }
        val externalDirectory = Environment.getExternalStoragePublicDirectory(dcimDirectory)
        // relativePath here already includes the file name, e.g. "<dirName>/xworld_<millis>.jpg",
        // placed under the public DCIM directory.
        val file = File(externalDirectory, relativePath)
        // The recycle flag is passed through, so this path, unlike the MediaStore one, leaves any
        // recycling to FileHelper.
        val isSuccess = FileHelper.saveBitmap(file, bitmap, format, quality, recycle)
        if (!isSuccess) {
            return null
        }

        // After a successful write, the file is handed to FileHelper.scanFile, and the Uri
        // returned comes from FileHelper.getFileUri.
        FileHelper.scanFile(file, context)
        return FileHelper.getFileUri(file, context)
    }
}
