/*
 * Decides which WebView resource requests to answer itself and returns a WebResourceResponse, or
 * null so the WebView loads normally. interceptRequest and interceptUrl both end in
 * interceptResponse, which filters by URL extension against the ExtensionCacheConfig, then tries a
 * bundled asset under the xworld_h5 base path, then the OkHttp-backed HttpCacheManager. loadPage
 * starts a load and records the page URL, its origin and the user agent. interceptUrl, which gets
 * no request headers, rebuilds them from those fields.
 */
package pro.xworld.app.webview.cacheload;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import mt.UrlUtils;
import mt.WebUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CacheWebResourceHandler implements ResourceInterceptor {
    public String origin = "";
    public String referer = "";
    public String userAgent = "";
    public final Context context;
    public final ExtensionCacheConfig config;
    public AssetResourceLoader assetCache;
    public HttpCacheManager httpCache;

    /**
     * HttpCacheManager is a singleton, so each new handler points it at this handler's config and
     * builds a new client for it.
     */
    public CacheWebResourceHandler(Context context) {
        this.context = context;
        config = new ExtensionCacheConfig();
        initAssetCache();
        initHttpCache();
    }

    @Override
    public void loadPage(WebView webView, String link) {
        // URLs that fail the validity check are dropped with no load and no field update.
        if (isInvalidUrl(link)) {
            return;
        }
        webView.loadUrl(link);
        JSHookAop.loadUrl(webView, link);

        // Read after the load starts; these fields feed buildHeaders for later interceptUrl calls.
        this.referer = webView.getUrl();
        this.origin = WebUtils.getOrigin(referer);
        this.userAgent = webView.getSettings().getUserAgentString();
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        Map<String, String> headers = request.getRequestHeaders();
        String url = request.getUrl().toString();
        return interceptResponse(url, headers);
    }

    @Override
    public WebResourceResponse interceptUrl(String url) {
        // buildHeaders returns a fresh mutable map on each call, which fetchResponse may add to.
        return interceptResponse(url, buildHeaders());
    }

    /**
     * Each header is added only when its field is non-empty, so before any loadPage call the map
     * may be empty.
     */
    public final Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(origin)) {
            headers.put("Origin", origin);
        }
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            try {
                // The user agent is passed as the WebView reports it.
                headers.put("User-Agent", userAgent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return headers;
    }

    /**
     * A URL passes only if it is non-empty, starts with "http", yields a non-empty file extension,
     * is not in the no-cache list and is in the cacheable list.
     */
    public final boolean shouldIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // 有时候打开的不是 http 协议，比如打开 file:/android_asset , about:blank
        if (!url.startsWith("http")) {
            return false;
        }
        String urlPath = UrlUtils.getFileExtension(url);
        if (TextUtils.isEmpty(urlPath)) {
            return false;
        }
        // The no-cache list is checked first, so an extension listed in both is never intercepted.
        if (config.isNoCacheExtension(urlPath)) {
            return false;
        }

        return config.isCacheableExtension(urlPath);
    }

    public final void initAssetCache() {
        assetCache = AssetResourceLoader.getInstance()
                .init(context)
                .setBasePath("xworld_h5");
    }

    public final void initHttpCache() {
        httpCache = HttpCacheManager.getInstance()
                .init(context, config)
                .setCacheName("XWorldCacheWeb")
                .build();
    }

    public final WebResourceResponse interceptResponse(String url, Map<String, String> headers) {
        if (!shouldIntercept(url)) {
            return null;
        }

        // 首先判断本地是否存在，如果存在则立即返回
        InputStream stream = assetCache.openResource(url);
        // An asset hit is served with a MIME type derived from the URL, a utf-8 charset and the
        // response's default status.
        if (stream != null) {
            String mimeType = UrlUtils.getMimeType(url);
            String.format("from assets: %s, mimeType: %s", url, mimeType);
            return new WebResourceResponse(mimeType, "utf-8", stream);
        }

        // The caller's header map goes on to fetchResponse, which returns only open 200 responses
        // or null.
        Response response = httpCache.fetchResponse(url, headers);
        if (response != null) {
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            InputStream inputStream = body.byteStream();
            String mimeType = UrlUtils.getMimeType(url);
            WebResourceResponse resp = new WebResourceResponse(mimeType, "utf-8", inputStream);
            String message = response.message();
            // Android rejects an empty reason phrase, and an HTTP/2 response carries none, so "OK"
            // stands in.
            if (TextUtils.isEmpty(message)) {
                message = "OK";
            }
            try {
                resp.setStatusCodeAndReasonPhrase(response.code(), message);
            } catch (Exception e) {
                // If the status or phrase is rejected, the open response is closed and null lets
                // the WebView load the resource itself.
                response.close();
                return null;
            }
            // OkHttp's multi-valued header map is turned into the single-valued map that
            // WebResourceResponse takes.
            resp.setResponseHeaders(WebUtils.toHeaderMap(response.headers().toMultimap()));
            return resp;
        }
        return null;
    }

    public final boolean isInvalidUrl(String url) {
        return !URLUtil.isValidUrl(url);
    }
}
