/*
 * Builds deferred OkHttp calls as SingleOnSubscribe sources: a GET with headers and two POST forms
 * that send a JSON string. Each source runs its call synchronously on whatever thread subscribes
 * and packs body, status and headers into an HttpResult. It emits that result for any status,
 * leaving status checks to the caller. Disposing the Single cancels the underlying call. All
 * sources use one static client, so init must run before the first subscription; until then client
 * is null and the subscribe fails.
 */
package pro.xworld.app.net.base;

import pro.xworld.app.net.normal.BackendOverride;
import android.content.Context;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Cancellable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import pro.xworld.app.net.normal.logging.Level;
import pro.xworld.app.net.normal.logging.LoggingInterceptor;

public class HttpObservables {

    /**
     * Content type for every POST body here: JSON encoded as UTF-8.
     */
    private static final MediaType JSON = MediaType.Companion.parse("application/json; charset=utf-8");

    /**
     * Headers are added with addHeader, so a User-Agent given here stays and AddHeadersInterceptor
     * may append a second one.
     */
    public static SingleOnSubscribe<HttpResult<String>> getString(String url, Map<String, String> headers) {
        return new SingleOnSubscribe<HttpResult<String>>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<HttpResult<String>> emitter) throws Exception {

                new StringBuilder()
                        .append("get: ")
                        .append(url)
                        .append("\n")
                        .append(headers);

                Request.Builder builder = new Request.Builder().url(url);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                Request request = builder.get().build();

                // The call exists before the cancellable is set, so disposal has a call to cancel;
                // execute then blocks the subscribing thread until a response or an error.
                final Call call = client.newCall(request);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        call.cancel();
                    }
                });

                try {
                    Response response = call.execute();
                    int code = response.code();
                    ResponseBody body = response.body();
                    // string() reads the whole body into memory and closes it; a missing body
                    // yields null data.
                    String res = body != null ? body.string() : null;
                    new StringBuilder().append("response: ").append(res);

                    // Each name maps to a one-element list holding the last value OkHttp has for
                    // it, so repeated headers keep only that value.
                    Map<String, List<String>> header = new HashMap<>();
                    for (String name : response.headers().names()) {
                        header.put(name, Arrays.asList(response.headers().get(name)));
                    }

                    HttpResult<String> result = new HttpResult<>(res, code, header);
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result);
                    }
                } catch (Exception e) {
                    // After disposal, call.cancel makes execute throw. That error is printed
                    // instead of emitted, because RxJava would route an error from a disposed
                    // emitter to its global handler.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Callback relayed by the logging interceptor with a call's url, code, millis and message.
     */
    public interface ApiCall {
        void call(String url, Integer code, Long millis, String message);
    }

    /**
     * Shared by every source; written by init and read at subscribe time.
     */
    private static OkHttpClient client;

    /**
     * Replaces client on each call. Interceptors run in the order added, so the logging
     * interceptor sees the User-Agent header that AddHeadersInterceptor set. apiCall must be
     * non-null, because the lambda calls it without a check.
     */
    public static void init(Context appContext, final ApiCall apiCall) {
        client = BackendOverride.apply(new OkHttpClient.Builder())
                .addInterceptor(new AddHeadersInterceptor(appContext))
                .addInterceptor(new LoggingInterceptor.Builder()
                        .loggable(false)
                        .setLevel(Level.BASIC)
                        .log(4)
                        .request("Request")
                        .response("Response")
                        .addHeader("log-header", "This is a log of request about header.")
                        .call(((url, code, millis, message) -> {
                            apiCall.call(url, code, millis, message);
                            // The logging builder's callback expects a return value, so null is
                            // returned after relaying.
                            return null;
                        }))
                        .build())
                .build();
    }

    /**
     * POST with only the headers the interceptors add; the response is handled the same way as in
     * getString.
     */
    public static SingleOnSubscribe<HttpResult<String>> post(String url, String json) {
        return new SingleOnSubscribe<HttpResult<String>>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<HttpResult<String>> emitter) throws Exception {
                new StringBuilder()
                        .append("post: ")
                        .append(url)
                        .append("\n")
                        .append(json);

                RequestBody body = RequestBody.create(JSON, json);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                final Call call = client.newCall(request);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        // Runs when the Single is disposed, even during execute; the blocked
                        // execute then fails into the catch below.
                        call.cancel();
                    }
                });

                try {
                    Response response = call.execute();
                    int code = response.code();
                    ResponseBody responseBody = response.body();
                    String res = responseBody != null ? responseBody.string() : null;
                    new StringBuilder().append("response: ").append(res);

                    Map<String, List<String>> header = new HashMap<>();
                    for (String name : response.headers().names()) {
                        header.put(name, Arrays.asList(response.headers().get(name)));
                    }

                    // Emitted for every status, including 4xx and 5xx; only a thrown exception
                    // becomes onError.
                    HttpResult<String> result = new HttpResult<>(res, code, header);
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Uses header rather than addHeader, so each entry replaces any earlier value of the same name
     * on this builder.
     */
    public static SingleOnSubscribe<HttpResult<String>> post(String url, String json, Map<String, String> headers) {
        return new SingleOnSubscribe<HttpResult<String>>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<HttpResult<String>> emitter) throws Exception {
                new StringBuilder()
                        .append("post: ")
                        .append(url)
                        .append("\n")
                        .append(json);

                Request.Builder builder = new Request.Builder().url(url);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
                Request request = builder.post(RequestBody.create(JSON, json)).build();

                // Same call and cancel setup as getString; this request carries both the caller's
                // headers and the JSON body.
                final Call call = client.newCall(request);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        call.cancel();
                    }
                });

                try {
                    Response response = call.execute();
                    int code = response.code();
                    ResponseBody responseBody = response.body();
                    String res = responseBody != null ? responseBody.string() : null;
                    new StringBuilder().append("response: ").append(res);

                    Map<String, List<String>> header = new HashMap<>();
                    for (String name : response.headers().names()) {
                        header.put(name, Arrays.asList(response.headers().get(name)));
                    }

                    HttpResult<String> result = new HttpResult<>(res, code, header);
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private static String toHumanReadableAscii(String s) {
        if (s == null) return null;
        return s.replaceAll("[^\\x00-\\x7F]", "?");
    }

}
