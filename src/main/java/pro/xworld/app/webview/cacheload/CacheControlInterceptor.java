package pro.xworld.app.webview.cacheload;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor of the web resource cache: a response is kept for a year whatever the
 * server says, unless the request was marked "WebResourceInterceptor-Key-Cache: NORMAL", which
 * keeps the server's cache headers. The marker header is not sent to the server.
 */
public class CacheControlInterceptor implements Interceptor {
    static final String KEY_CACHE = "WebResourceInterceptor-Key-Cache";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cache = request.header(KEY_CACHE);
        Response response = chain.proceed(request.newBuilder().removeHeader(KEY_CACHE).build());
        if ("NORMAL".equals(cache)) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "max-age=31536000")
                .build();
    }
}
