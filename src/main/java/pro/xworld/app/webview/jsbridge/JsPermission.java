package pro.xworld.app.webview.jsbridge;

import android.net.Uri;

import pro.xworld.app.utils.InfoHelper;
import webaccess.AppEventRecorder;

/**
 * What a page may call: the app's own web pages and the pages it opened as trusted (a web level
 * above 0) hold every permission bit; any other page holds none and reaches only the methods
 * declared with permission 0.
 */
public class JsPermission {
    public static final long ALL = 0xFF;

    public long permissionOf(String url) {
        if (url == null) return 0;
        if (AppEventRecorder.getInstance().getWebLevel(url) > 0) return ALL;
        String host = Uri.parse(url).getHost();
        String ownHost = Uri.parse(InfoHelper.Companion.getInstance().getWebBaseUrl()).getHost();
        return host != null && host.equalsIgnoreCase(ownHost) ? ALL : 0;
    }

    public boolean allows(String url, long required) {
        return (required & ~permissionOf(url)) == 0;
    }
}
