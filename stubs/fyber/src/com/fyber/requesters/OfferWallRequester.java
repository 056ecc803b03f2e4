// Stand-in for the Fyber SDK's offer wall requester (com.fyber.requesters.OfferWallRequester). No offer
// service is configured here: a request always ends in an error, and nothing paid is ever offered.
package com.fyber.requesters;

import android.content.Context;
import android.util.Log;

import com.fyber.Fyber;

import java.util.HashMap;
import java.util.Map;

public final class OfferWallRequester {
    private final RequestCallback callback;
    private final Map<String, String> parameters = new HashMap<>();
    private boolean closeOnRedirect;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public OfferWallRequester addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public OfferWallRequester closeOnRedirect(boolean closeOnRedirect) {
        this.closeOnRedirect = closeOnRedirect;
        return this;
    }

    public void request(Context context) {
        Log.i("Fyber", "offer wall requested for user " + Fyber.userId() + " with " + parameters + ": no offers");
        callback.onRequestError(Fyber.isStarted() ? RequestError.NO_OFFERS_AVAILABLE : RequestError.SDK_NOT_STARTED);
    }
}
