// Stand-in for the Facebook SDK's remote feature switches (com.facebook.internal.FeatureManager). With no
// Facebook app configured no switch is fetched, so every feature reads as off.
package com.facebook.internal;

public final class FeatureManager {
    private FeatureManager() {
    }

    public enum Feature {
        CrashReport,
        CrashShield,
        ThreadCheck,
        ErrorReport,
        AnrReport
    }

    public interface Callback {
        void onCompleted(boolean enabled);
    }

    public static void checkFeature(Feature feature, Callback callback) {
        callback.onCompleted(false);
    }

    public static boolean isEnabled(Feature feature) {
        return false;
    }
}
