package mt;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/** File type facts of a web resource URL, for the web cache. */
public class UrlUtils {

    /** The lower-case extension of the URL's path ("js" for ".../app.js?v=2"), "" when none. */
    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String path = Uri.parse(url).getPath();
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash) return "";
        return path.substring(dot + 1).toLowerCase();
    }

    /** The MIME type of the URL's extension, or null when unknown. */
    public static String getMimeType(String url) {
        String extension = getFileExtension(url);
        if (TextUtils.isEmpty(extension)) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
