/*
 * Adds a User-Agent header to each outgoing OkHttp request, using the value from UserAgentManager
 * reduced to printable ASCII, then passes the request down the chain. HttpObservables.init adds it
 * ahead of the logging interceptor on the shared client.
 */
package pro.xworld.app.net.base;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class AddHeadersInterceptor implements Interceptor {

    private final Context mContext;

    public AddHeadersInterceptor(Context context) {
        this.mContext = context;
    }

    /**
     * Returns s itself when every code point is in 32..126, so the common case builds nothing new.
     * Otherwise each code point outside that range, including tab and a surrogate pair counted as
     * one, becomes a single '?', e.g. "abé\t" gives "ab??". OkHttp rejects most such characters in
     * header values.
     */
    public static String toHumanReadableAscii(String s) {
        if (s == null) {
            return null;
        }
        int n = s.length();
        for (int i = 0; i < n; ) {
            int c = s.codePointAt(i);
            if (c <= 31 || c >= 127) {
                // copy the printable prefix, then replace every non-printable code point with '?'
                Buffer out = new Buffer();
                out.writeUtf8(s, 0, i);
                while (i < n) {
                    c = s.codePointAt(i);
                    out.writeUtf8CodePoint(c > 31 && c < 127 ? c : '?');
                    i += Character.charCount(c);
                }
                return out.readUtf8();
            }
            i += Character.charCount(c);
        }
        return s;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        long start = System.currentTimeMillis();

        String url = chain.request().url().url().toString();
        String userAgent = UserAgentManager.getUserAgent(mContext);
        if (userAgent != null) {
            builder.addHeader("User-Agent", toHumanReadableAscii(userAgent));
        }

        Request request = builder.build();
        new StringBuilder()
                .append("AddHeadersInterceptor: ")
                .append(url)
                .append("\n")
                .append(request.headers())
                .append("\nused: ")
                .append(System.currentTimeMillis() - start)
                .append("ms");

        Response response = chain.proceed(request);
        // A null from proceed is turned into an IOException, so callers never receive a null
        // Response.
        if (response == null) {
            throw new IOException("null response");
        }

        return response;
    }
}
