/*
 * Static, stateless helpers for image and video handling. They fix a bitmap's orientation from its
 * EXIF tag, flip, rotate and downscale bitmaps, convert between dp and px, and look up MediaStore
 * content URIs and video thumbnails. They also build cache file paths and MD5 cache keys, and
 * format second counts as clock text. Each orientation overload reads a tag and hands off to
 * rotate or flip, the dp screen getters round through px2dip, hashKeyForDisk hex-encodes with
 * bytesToHexString, and secToTime pads its fields with timeFormat.
 */
package com.welrirel.photopicker.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * OtherUtils
 * 杂项工具类
 */

public class OtherUtils {

    /**
     * 字节数组转换为16进制字符串
     *
     * @param bytes
     * @return
     */
    private static String bytesToHexString(byte[] bytes) {
        // Each byte becomes exactly two lowercase hex digits, so a 16-byte MD5 digest yields 32
        // characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into its unsigned value, so -1 gives "ff"
            // rather than a sign-extended "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                // Single-digit values are zero-padded, so byte 10 gives "0a" rather than "a".
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 根据当前时间创建图片文件
     *
     * @param context
     * @return
     */
    public static File createFile(Context context) {
        // Only a File object is built and nothing is created on disk. The name is the current
        // epoch millisecond plus ".jpg", so two calls in the same millisecond return the same
        // path.
        String state = Environment.getExternalStorageState();
        File rootDir = null;
        String suffix = ".jpg";
        File tmpFile = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            rootDir = Environment.getExternalStorageDirectory();
            long timeStamp = new Date().getTime();
            String fileName = String.valueOf(timeStamp);
            tmpFile = new File(rootDir + File.separator + fileName + suffix);
        } else {
            // When external storage is not mounted, the file goes under the app's internal cache
            // directory instead of the external storage root.
            rootDir = context.getCacheDir();
            long timeStamp = new Date().getTime();
            String fileName = String.valueOf(timeStamp);
            tmpFile = new File(rootDir, fileName + suffix);
        }
        return tmpFile;
    }

    /**
     * dip2px(像素转换)
     * @param context
     * @param value
     * @return
     */
    public static int dip2px(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results half up. For example, 10.5 dp
        // at density 2.0 gives 21.5 px, then 22.
        return (int)(value * scale + 0.5F);
    }

    /**
     * 图片翻转
     *
     * @param bmp
     * @param horizontal
     * @param vertical
     * @return
     */
    public static Bitmap flip(Bitmap bmp, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis. Setting both flags mirrors both axes, which matches a
        // 180-degree turn.
        matrix.preScale(horizontal ? -1.0F : 1.0F, vertical ? -1.0F : 1.0F);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    public static String formatResourceString(Context context, int resourceId, Object... args){
        // An empty resource string yields null rather than formatted text. Otherwise the format
        // uses the default locale.
        String resourceString = context.getResources().getString(resourceId);
        if(TextUtils.isEmpty(resourceString)){
            return null;
        }
        return String.format(resourceString, args);
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 1 is returned when the app's own package cannot be found, so callers never get an error
        // here.
        return 1;
    }

    /**
     * 获取磁盘缓存目录
     * @param context
     * @param uniqueName
     * @return
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cachePath;
        // The external cache is chosen when storage is mounted or is not removable. If
        // getExternalCacheDir then returns null, the method returns null and does not fall back to
        // the internal cache.
        if((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                || !Environment.isExternalStorageRemovable()){
            cachePath = context.getExternalCacheDir();
        } else {
            cachePath = context.getCacheDir();
        }
        if(cachePath != null){
            return new File(cachePath.getPath() + File.separator + uniqueName);
        }
        return null;
    }

    public static final int getHeightInDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return px2dip(context, (float) screenHeight);
    }

    public static final int getHeightInPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static Uri getImageContentUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        // The image is matched by its absolute path in the "_data" column of the external images
        // table.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, "_data=? ", new String[] { filePath }, null);
        Uri uri;
        try {
            if ((cursor != null) && (cursor.moveToFirst())) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                // The row id is appended to the external images base URI to form the content URI.
                uri = Uri.withAppendedPath(baseUri, "" + id);
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // A file with no MediaStore row is registered by inserting its path. The URI
                // returned by the insert is handed back and may be null.
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            // The cursor is closed on every path, including the early null return for a missing
            // file.
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    public static Bitmap getThumbVideo(Context context, Uri path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, path);
            // The frame is taken near 1000 microseconds using option 2 (closest sync frame). Any
            // failure leaves the result null.
            bitmap = retriever.getFrameAtTime(1000L, 2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static Bitmap getVideoThumbnail(Context ctx, Uri uri) {
        // Only URIs whose authority is "media" are queried. Any other URI returns null without
        // touching the resolver.
        if (!isMediaUri(uri)) {
            return null;
        }
        Bitmap bitmap = null;
        ContentResolver contentResolver = ctx.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, new String[] {MediaStore.Video.Media._ID}, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                int column_index = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                if (column_index >= 0) {
                    long videoId = cursor.getLong(column_index);
                    // Kind 1 requests the mini thumbnail for the matched video id. Any exception
                    // during the query or lookup is swallowed, and the result stays null.
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, 1, null);
                }
            }
        } catch (Exception e) {

        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }

    public static final int getWidthInDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return px2dip(context, (float) screenWidth);
    }

    public static final int getWidthInPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 生成磁盘缓存键(MD5)
     * @param key
     * @return
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the key's bytes depend on that
            // setting.
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the key's String hashCode is used as a decimal string, which
            // may carry a leading minus sign.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * 检查外部存储是否可用
     * @return
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMediaUri(Uri uri) {
        // A null authority compares as false, but a null uri throws.
        return "media".equalsIgnoreCase(uri.getAuthority());
    }

    public static boolean isVideo(String extension) {
        // The argument is compared against the MIME type "video/mp4", ignoring case, not against a
        // file extension.
        return (!TextUtils.isEmpty(extension)) && ("video/mp4".equalsIgnoreCase(extension));
    }

    /**
     * 图片方位调整
     * @param bmp
     * @param imagePath
     * @return
     * @throws IOException
     */
    public static Bitmap modifyOrientation(Bitmap bmp, String imagePath) throws IOException {
        ExifInterface exif = new ExifInterface(imagePath);
        String tag = ExifInterface.TAG_ORIENTATION;
        // A missing orientation tag defaults to NORMAL, so the bitmap is returned unchanged.
        // Transposed and transverse orientations also fall to the default.
        int orientation = exif.getAttributeInt(tag, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(bmp, 90.0F);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(bmp, 180.0F);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(bmp, 270.0F);
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flip(bmp, true, false);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flip(bmp, false, true);
            default:
                return bmp;
        }
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Mirrors dip2px with division. For example, 1080 px at density 3.0 gives 360.5, which
        // truncates to 360.
        return (int)(pxValue / scale + 0.5F);
    }

    public static Bitmap resizeScaledBitmap(Bitmap originalBitmap, int destWidth, int destHeight) {
        int srcWidth = originalBitmap.getWidth();
        int srcHeight = originalBitmap.getHeight();

        // The smaller ratio keeps the aspect ratio and fits both bounds. For example, 4000x3000
        // into 1000x1000 gives min(0.25, 0.333) = 0.25, then 1000x750.
        float scale = Math.min((float)destWidth / srcWidth, (float)destHeight / srcHeight);

        // The bitmap is never enlarged. When it already fits, the same instance is returned
        // instead of a copy.
        if (scale >= 1) return originalBitmap;

        return Bitmap.createScaledBitmap(originalBitmap, (int)(srcWidth * scale), (int)(srcHeight * scale), true);
    }

    public static Bitmap rotate(Bitmap bmp, float angle) {
        Matrix matrix = new Matrix();
        // createBitmap places the rotated content in its bounding box, so 90 and 270 degrees swap
        // width and height.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * 秒转换为时分秒
     * @param second
     * @return
     */
    public static String secToTime(int second) {

        // Zero and negative values both yield "00:00".
        if(second <= 0) {
            return "00:00";
        }

        int hour = 0;
        int minute = 0;

        // For example, 3725 s splits into 1 hour, 125 s left, then 2 minutes and 5 s, giving
        // "01:02:05". Exactly 3600 gives "01:00:00".
        if(second >= 60 * 60) {
            hour = second / (60 * 60);
            second %= (60 * 60);
            if(second >= 60) {
                minute = second / 60;
                second %= 60;
            }
        } else if(second >= 60) {
            minute = second / 60;
            second %= 60;
        } else {
            minute = 0;
        }

        // The hour field appears only when it is nonzero, so 59 s gives "00:59".
        if (hour <= 0) {
            return timeFormat(minute) + ":" + timeFormat(second);
        } else {
            return timeFormat(hour) + ":" + timeFormat(minute) + ":" + timeFormat(second);
        }
    }

    public static String timeFormat(int i){
        // Only values 0 to 9 are padded, so 7 gives "07" while -3 stays "-3".
        if (i >= 0 && i < 10) {
            return "0" + Integer.toString(i);
        } else {
            return "" + i;
        }
    }

    public static Bitmap modifyOrientation(Bitmap bmp, Uri uri, ContentResolver contentResolver) throws IOException {
        ParcelFileDescriptor descriptor;
        try {
            // A missing file returns null, whereas a null descriptor returns the input bitmap
            // unchanged.
            descriptor = contentResolver.openFileDescriptor(uri, "r");
        } catch (FileNotFoundException localFileNotFoundException) {
            return null;
        }
        if (descriptor == null) {
            return bmp;
        }
        int orientation;
        try {
            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
            String tag = ExifInterface.TAG_ORIENTATION;
            ExifInterface exif = new ExifInterface(fileDescriptor);
            orientation = exif.getAttributeInt(tag, ExifInterface.ORIENTATION_NORMAL);
        } finally {
            // The descriptor is closed before the bitmap is transformed, even if reading the EXIF
            // data throws.
            descriptor.close();
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(bmp, 90.0F);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(bmp, 180.0F);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(bmp, 270.0F);
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flip(bmp, true, false);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flip(bmp, false, true);
            default:
                return bmp;
        }
    }
}
