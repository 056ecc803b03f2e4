/*
 * Static entry points that run one HTTP call in the background and report the outcome on the
 * Android main thread. Each method pairs a BaseStringCall with a source from HttpObservables,
 * subscribes on HttpSchedulers.http(), observes on the main thread, and returns the subscription
 * wrapped in RxHttpRequest. A status 200 body goes to BaseStringCall for its JSON checks; any
 * other status, or a thrown error, goes to onError. Methods ending in 1 accept a body code of 0 as
 * success, the others 200. init must run first, since it builds the client the sources use.
 */
package pro.xworld.app.net.base;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class BaseRequest {

    /**
     * GET with the given headers; parse and callback both run on the main thread once the body has
     * arrived.
     */
    public static <T> HttpRequest getContent(String url, Map<String, String> headers, ResultParse<T> parse, RequestCallback<T> callback) {

        BaseStringCall<T> stringCall = new BaseStringCall<>(parse, callback);
        Disposable d = Single.create(HttpObservables.getString(url, headers))
                .subscribeOn(HttpSchedulers.http())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only the HTTP status is checked here; e.g. a 201 reaches onError with no
                    // exception and is reported as REQUEST_ERROR with an empty message.
                    if (result.code == 200) {
                        stringCall.onResponse(result.data);
                    } else {
                        stringCall.onError(result, null);
                    }
                }, error -> stringCall.onError(null, error));

        // Disposing d makes the emitter's cancellable cancel the OkHttp call.
        return new RxHttpRequest(d);
    }

    /**
     * Same GET as getContent, except the body is judged by onResponse1, which treats code 0 as
     * success.
     */
    public static <T> HttpRequest getContent1(String url, Map<String, String> headers, ResultParse<T> parse, RequestCallback<T> callback) {

        BaseStringCall<T> stringCall = new BaseStringCall<>(parse, callback);
        Disposable d = Single.create(HttpObservables.getString(url, headers))
                .subscribeOn(HttpSchedulers.http())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 200) {
                        stringCall.onResponse1(result.data);
                    } else {
                        stringCall.onError(result, null);
                    }
                }, error -> stringCall.onError(null, error));

        return new RxHttpRequest(d);
    }

    /**
     * Must be called before any request; it builds the static client in HttpObservables that every
     * method here uses.
     */
    public static void init(Context context, HttpObservables.ApiCall call) {
        HttpObservables.init(context, call);
    }

    /**
     * POSTs content as a JSON body with no extra headers; success requires body code 200.
     */
    public static <T> HttpRequest postContent(String url, String content, ResultParse<T> parse, RequestCallback<T> callback) {

        BaseStringCall<T> stringCall = new BaseStringCall<>(parse, callback);
        Disposable d = Single.create(HttpObservables.post(url, content))
                .subscribeOn(HttpSchedulers.http())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 200) {
                        stringCall.onResponse(result.data);
                    } else {
                        stringCall.onError(result, null);
                    }
                }, error -> stringCall.onError(null, error));

        return new RxHttpRequest(d);
    }

    /**
     * POSTs with headers, which replace any same-named header already on the request; success
     * requires body code 0.
     */
    public static <T> HttpRequest postContent1(String url, String content, Map<String, String> headers, ResultParse<T> parse, RequestCallback<T> callback) {

        BaseStringCall<T> stringCall = new BaseStringCall<>(parse, callback);
        Disposable d = Single.create(HttpObservables.post(url, content, headers))
                .subscribeOn(HttpSchedulers.http())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 200) {
                        stringCall.onResponse1(result.data);
                    } else {
                        stringCall.onError(result, null);
                    }
                }, error -> stringCall.onError(null, error));

        return new RxHttpRequest(d);
    }

    /**
     * POST with headers, judged by onResponse, so body code 200 is success.
     */
    public static <T> HttpRequest postContent(String url, String content, Map<String, String> headers, ResultParse<T> parse, RequestCallback<T> callback) {

        BaseStringCall<T> stringCall = new BaseStringCall<>(parse, callback);
        Disposable d = Single.create(HttpObservables.post(url, content, headers))
                .subscribeOn(HttpSchedulers.http())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 200) {
                        stringCall.onResponse(result.data);
                    } else {
                        stringCall.onError(result, null);
                    }
                }, error -> stringCall.onError(null, error));

        return new RxHttpRequest(d);
    }

    /**
     * POST without extra headers, judged by onResponse1, so body code 0 is success.
     */
    public static <T> HttpRequest postContent1(String url, String content, ResultParse<T> parse, RequestCallback<T> callback) {

        BaseStringCall<T> stringCall = new BaseStringCall<>(parse, callback);
        Disposable d = Single.create(HttpObservables.post(url, content))
                .subscribeOn(HttpSchedulers.http())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 200) {
                        stringCall.onResponse1(result.data);
                    } else {
                        stringCall.onError(result, null);
                    }
                }, error -> stringCall.onError(null, error));

        return new RxHttpRequest(d);
    }
}
