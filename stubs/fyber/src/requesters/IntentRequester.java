// Stand-in for the Fyber SDK's offer wall requester (obfuscated: requesters.IntentRequester, j = create,
// c = addParameter, i = closeOnRedirect, g = request). No offer service is configured here: a request
// always ends in an error, and nothing paid is ever offered.
package requesters;

import android.content.Context;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.requesters.RequestError;

import java.util.HashMap;
import java.util.Map;

public final class IntentRequester {
    private final OfferAvailabilityCallback callback;
    private final Map<String, String> parameters = new HashMap<>();
    private boolean closeOnRedirect;

    private IntentRequester(OfferAvailabilityCallback callback) {
        this.callback = callback;
    }

    public static IntentRequester j(OfferAvailabilityCallback callback) {
        return new IntentRequester(callback);
    }

    public IntentRequester c(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public IntentRequester i(boolean closeOnRedirect) {
        this.closeOnRedirect = closeOnRedirect;
        return this;
    }

    public void g(Context context) {
        Log.i("Fyber", "offer wall requested for user " + Fyber.userId() + " with " + parameters + ": no offers");
        callback.onRequestError(Fyber.isStarted() ? RequestError.NO_OFFERS_AVAILABLE : RequestError.SDK_NOT_STARTED);
    }
}
