// Stand-in for the Fyber SDK's offer wall callback (obfuscated package requesters).
package requesters;

import android.content.Intent;

import com.fyber.requesters.RequestError;

public interface OfferAvailabilityCallback {
    void onAdAvailable(Intent intent);

    void onRequestError(RequestError requestError);
}
