package pro.xworld.app.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

public class MimeTypes {

    public static String getSubtype(String mimeType)
    {
        if (mimeType == null)
            return null;

        // A slash at index 0 ("/png") or no slash gives null; "image/png" gives "png".
        int i = mimeType.indexOf("/");
        if (i > 0)
            return mimeType.substring(i + 1);

        return null;
    }

    /** The usual file extension of the MIME type ("image/jpeg" gives "jpg"), or null. */
    public static String getExtension(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /*
    * Determine the mime type of a content:// or file:// url
    * */
    public static String getMimeType(Context context, String url)
    {
        if (url == null) return null;

        if (URLUtil.isContentUrl(url))
            return context.getContentResolver().getType(Uri.parse(url));
        else if (URLUtil.isFileUrl(url))
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        else
            return null;
    }

    public static boolean isAnimatedGif(String mimeType) {
        if (mimeType == null) return false;
        // Needs both an image prefix and a gif suffix, so "image/gif" passes.
        return isImage(mimeType) && mimeType.endsWith("gif");
    }

    public static boolean isImage(String mimeType) {
        if (mimeType == null) return false;
        return mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        if (mimeType == null) return false;
        // Only MP4 video counts; "video/webm" is false.
        return mimeType.startsWith("video") && mimeType.endsWith("mp4");
    }
}
