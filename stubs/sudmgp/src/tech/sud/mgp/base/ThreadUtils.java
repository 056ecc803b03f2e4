// Stand-in for the Sud MGP engine's thread helper (tech.sud.mgp.base.ThreadUtils).
package tech.sud.mgp.base;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void postUITask(Runnable task) {
        UI.post(task);
    }
}
