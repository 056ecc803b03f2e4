// Stand-in for the Privonor offer wall SDK (io.privonor.sdk.Privonor). No Privonor service is configured
// here: initialisation takes the user id and finishes, and no offer wall intent is ever handed out (there
// are no offers for the placement and user asked for).
package io.privonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class Privonor {
    private static Options initialised;

    private Privonor() {
    }

    public static void init(Activity activity, String sdkHash, Options options, PrivonorInitialisationListener listener) {
        initialised = options;
        listener.onInitialisationFinished();
    }

    public static Intent getOfferwallIntent(Context context, PrivonorParams params) throws PrivonorException {
        if (initialised == null) throw new PrivonorException("Privonor is not initialised");
        String none = "no offers for placement " + params.placement() + " and user " + initialised.userId;
        Log.i("Privonor", none);
        throw new PrivonorException(none);
    }

    public static final class Options {
        private String userId;

        public Options setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
