package api;

import java.util.Map;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import pro.xworld.app.net.base.BaseStringCall;
import pro.xworld.app.net.base.HttpObservables;
import pro.xworld.app.net.base.HttpResult;
import pro.xworld.app.net.base.RequestException;
import pro.xworld.app.net.base.ResultParse;

/**
 * JSON POSTs read as an observable: an HTTP 200 whose envelope code is 0 emits the value parse
 * gives (nothing when it gives null), then completes; anything else ends in an error.
 */
public class AccountUtils {

    public static <T> ObservableOnSubscribe<T> post(String url, String json, Map<String, String> headers, ResultParse<T> parse) {
        return emitter -> {
            HttpResult<String> result = Single.create(HttpObservables.post(url, json, headers)).blockingGet();
            if (result.code != 200) {
                throw new RequestException(result.code, "HTTP " + result.code);
            }
            T value = new BaseStringCall<T>(parse, null).parseResponse(result.data);
            if (value != null) {
                emitter.onNext(value);
            }
            emitter.onComplete();
        };
    }
}
