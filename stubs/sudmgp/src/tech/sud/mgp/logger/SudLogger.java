// Stand-in for the Sud MGP engine's logger (tech.sud.mgp.logger.SudLogger): writes to logcat.
package tech.sud.mgp.logger;

import android.util.Log;

public final class SudLogger {
    private SudLogger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
