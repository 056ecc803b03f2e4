package mt;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.xworld.app.utils.NetworkUtils;

/** Request helpers for the web cache. */
public class WebUtils {

    /** "scheme://host[:port]" of the page URL, or null when it has none. */
    public static String getOrigin(String url) {
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) return null;
        String origin = uri.getScheme() + "://" + uri.getHost();
        return uri.getPort() == -1 ? origin : origin + ":" + uri.getPort();
    }

    /** One value per header name (several values are joined with ", "). */
    public static Map<String, String> toHeaderMap(Map<String, List<String>> multimap) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : multimap.entrySet()) {
            headers.put(entry.getKey(), TextUtils.join(", ", entry.getValue()));
        }
        return headers;
    }

    /** Without a network the cache does not try the server; the web view loads on its own. */
    public static boolean shouldSkipRequest(Context context) {
        return !NetworkUtils.isNetworkAvailable(context);
    }
}
