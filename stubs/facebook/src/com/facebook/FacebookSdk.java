// Stand-in for the Facebook SDK (com.facebook.FacebookSdk). No Facebook app is configured here, so the
// SDK logs no app events on its own.
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return false;
    }
}
