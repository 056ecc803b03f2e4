// Stand-in for the Fyber SDK's offer wall callback (com.fyber.requesters.RequestCallback).
package com.fyber.requesters;

import android.content.Intent;

public interface RequestCallback {
    void onAdAvailable(Intent intent);

    void onRequestError(RequestError requestError);
}
