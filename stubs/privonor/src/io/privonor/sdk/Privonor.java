// Stand-in for the Privonor offer wall SDK (io.privonor.sdk.Privonor). No Privonor service is configured
// here: initialisation reports an error and no offer wall intent is ever handed out.
package io.privonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class Privonor {
    private Privonor() {
    }

    public static void init(Activity activity, String sdkHash, Options options, PrivonorInitialisationListener listener) {
        listener.onInitialisationError(new PrivonorException("Privonor service is not configured"));
    }

    public static Intent getOfferwallIntent(Context context, PrivonorParams params) throws PrivonorException {
        throw new PrivonorException("Privonor is not initialised");
    }

    public static final class Options {
        private String userId;

        public Options setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
