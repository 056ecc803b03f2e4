// Stand-in for the Fyber SDK entry point (com.fyber.Fyber).
// Nothing is configured here, so start only records the settings; no offer is ever fetched.
package com.fyber;

import android.app.Activity;

public final class Fyber {
    private static Fyber current;

    private final String appId;
    private String userId;
    private String securityToken;
    private boolean started;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Fyber start() {
        started = true;
        current = this;
        return this;
    }

    /** The user id of the started SDK, or null. */
    public static String userId() {
        return current == null ? null : current.userId;
    }

    public static boolean isStarted() {
        return current != null && current.started;
    }
}
