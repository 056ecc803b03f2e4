/*
 * Contract for loading a page and optionally answering WebView resource requests, where a null
 * response means normal loading.
 */
package pro.xworld.app.webview.cacheload;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface ResourceInterceptor {
    void loadPage(WebView webView, String url);

    WebResourceResponse interceptRequest(WebResourceRequest request);

    WebResourceResponse interceptUrl(String url);
}
