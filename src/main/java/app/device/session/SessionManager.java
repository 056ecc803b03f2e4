/*
 * Every method returns a fixed value whatever its arguments: resolve gives 0, applyConfig and
 * isActive give false, and the constructor ignores its Context.
 */
package app.device.session;

import android.content.Context;

import pro.xworld.app.ui.postcreate.PublishTaskBean;

public class SessionManager {
    public SessionManager(Context context) {
    }

    public long resolve(long userId, PublishTaskBean payload) {
        return 0L;
    }

    public boolean applyConfig(long handle, int configVersion) {
        return false;
    }

    public boolean isActive(long handle) {
        return false;
    }
}
