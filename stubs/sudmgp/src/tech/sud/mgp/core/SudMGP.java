// Stand-in for the Sud MGP game engine entry (tech.sud.mgp.core.SudMGP). No Sud service or game engine is
// available here: initialisation reports a failure and no game is ever loaded.
package tech.sud.mgp.core;

import android.app.Activity;
import android.content.Context;

public final class SudMGP {
    public static final int ERR_NOT_AVAILABLE = -1;

    private SudMGP() {
    }

    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv, ISudListenerInitSDK listener) {
        listener.onFailure(ERR_NOT_AVAILABLE, "Sud MGP engine is not available");
    }

    /** Returns the loaded game, or null when none can be loaded (always, here). */
    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId,
                                   String language, ISudFSMMG listener) {
        return null;
    }
}
