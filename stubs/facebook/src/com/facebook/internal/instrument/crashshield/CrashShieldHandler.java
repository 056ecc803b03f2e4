// Stand-in for the Facebook SDK's crash shield (com.facebook.internal.instrument.crashshield.CrashShieldHandler). Reports would go to the Facebook app, and none is
// configured here, so enabling it does nothing.
package com.facebook.internal.instrument.crashshield;

public final class CrashShieldHandler {
    private CrashShieldHandler() {
    }

    public static void enable() {
    }
}
