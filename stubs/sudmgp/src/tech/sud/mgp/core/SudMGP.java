// Stand-in for the Sud MGP game engine entry (tech.sud.mgp.core.SudMGP). No Sud service or game engine runs
// here: initialisation has nothing to set up and succeeds, and a game loads as the plain stand-in game
// (LoadedGame) for a user code that the app's backend issued; without a code nothing loads.
package tech.sud.mgp.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SudMGP {
    private SudMGP() {
    }

    /** Answers on the main thread, as the engine does. */
    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv, ISudListenerInitSDK listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    /** Returns the loaded game, or null when none can be loaded (no activity or no user code). */
    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId,
                                   String language, ISudFSMMG listener) {
        if (activity == null || code == null || code.isEmpty()) return null;
        return new LoadedGame(activity, userId, roomId, mgId, listener);
    }
}
