/*
 * Owns one process-wide OkHttp client backed by a 100 MiB disk cache in a named folder under the
 * app cache directory, used to fetch intercepted WebView resources. Setup is a fluent chain on the
 * singleton. init stores the application context and extension config, setCacheName picks the
 * folder and must come before build to take effect, and build creates the cache and client.
 * fetchResponse hands back open 200 responses for the caller to read and close. It returns null on
 * any other status, a skipped request or an exception.
 */
package pro.xworld.app.webview.cacheload;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mt.UrlUtils;
import mt.WebUtils;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches web resources through a shared OkHttp client with a disk cache. init() and then build()
 * must run first; until then fetchResponse returns null.
 */
public class HttpCacheManager {
    public String cacheName = "XWorldCacheWeb";
    public OkHttpClient client = null;
    public Context appContext;
    public File cacheDir;
    public ExtensionCacheConfig config;

    /**
     * Only the application context is stored (see init), so the static instance holds no Activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile HttpCacheManager instance;

    /**
     * Double-checked locking on the volatile field creates at most one instance across threads.
     */
    public static HttpCacheManager getInstance() {
        if (instance == null) {
            synchronized (HttpCacheManager.class) {
                if (instance == null) {
                    instance = new HttpCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * addHeader appends, so a name already on the builder gets a second value rather than being
     * replaced.
     */
    public final void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    public Response fetchResponse(String url, Map<String, String> headers) {
        if (client == null) {
            return null;
        }
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url);
            String urlPath = UrlUtils.getFileExtension(url);
            if (config != null) {
                // The marker header is put into the caller's map itself, so the caller sees it
                // afterwards.
                if (config.isNormalCacheExtension(urlPath)) {
                    headers.put("WebResourceInterceptor-Key-Cache", "NORMAL");
                }
            }
            addHeaders(builder, headers);
            // Checked before any network call; null here leaves the WebView to load the resource
            // normally.
            if (WebUtils.shouldSkipRequest(appContext)) {
                return null;
            }
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            // Only 200 is handed out; any other status is closed at once. cacheResponse() is
            // non-null when the disk cache took part in the answer.
            if (response.code() == 200) {
                if (response.cacheResponse() != null) {
                    String.format("from cache: %s", url);
                } else {
                    String.format("from server: %s", url);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    return null;
                }
                // The body is still open; the caller owns the response and must read or close it.
                return response;
            } else {
                response.close();
                return null;
            }
        } catch (Exception e) {
            // Any failure, including the 20-second connect or read timeouts, yields null.
            e.printStackTrace();
            return null;
        }
    }

    public HttpCacheManager init(Context context, ExtensionCacheConfig config) {
        appContext = context.getApplicationContext();
        this.config = config;
        return this;
    }

    public HttpCacheManager build() {
        // cacheName is read here, so setCacheName after build changes nothing. For example, the
        // name "XWorldCacheWeb" gives the directory <cacheDir>/XWorldCacheWeb.
        cacheDir = new File(appContext.getCacheDir().toString(), cacheName);
        // 100 * 1024 * 1024 = 104,857,600 bytes; OkHttp evicts least recently used entries past
        // this size.
        int cacheSize = 100 * 1024 * 1024;
        Cache cache = new Cache(cacheDir, cacheSize);
        // Each build call replaces client with a new one over the same directory.
        client = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addNetworkInterceptor(new CacheControlInterceptor())
                .build();
        return this;
    }

    public HttpCacheManager setCacheName(String cacheName) {
        this.cacheName = cacheName;
        return this;
    }
}
