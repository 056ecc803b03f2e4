// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

import android.util.Log;

/**
 * Helpers of the logger. No report endpoint is configured here, so records go to logcat.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static void dispatch(ErrorRecord record) {
        Log.e("Privonor", record.toString(), record.getError());
    }
}
