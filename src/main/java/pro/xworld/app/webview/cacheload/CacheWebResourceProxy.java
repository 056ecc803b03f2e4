/*
 * Process-wide singleton that forwards each ResourceInterceptor call to a delegate. Before init
 * every call does nothing or returns null, so WebViews load normally. Each init call replaces the
 * delegate with a new CacheWebResourceHandler.
 */
package pro.xworld.app.webview.cacheload;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class CacheWebResourceProxy implements ResourceInterceptor {
    public static volatile CacheWebResourceProxy instance;
    /**
     * Null until init; every method checks it first.
     */
    public ResourceInterceptor delegate;

    public static CacheWebResourceProxy getInstance() {
        if (instance == null) {
            synchronized (CacheWebResourceProxy.class) {
                if (instance == null) {
                    instance = new CacheWebResourceProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPage(WebView webView, String link) {
        if (delegate == null) return;
        delegate.loadPage(webView, link);
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (delegate == null) return null;
        return delegate.interceptRequest(request);
    }

    @Override
    public WebResourceResponse interceptUrl(String url) {
        if (delegate == null) return null;
        return delegate.interceptUrl(url);
    }

    public void init(Context context) {
        delegate = new CacheWebResourceHandler(context);
    }
}
