// Stand-in for the Facebook SDK's crash reporter (com.facebook.internal.instrument.crashreport.CrashHandler). Reports would go to the Facebook app, and none is
// configured here, so enabling it does nothing.
package com.facebook.internal.instrument.crashreport;

public final class CrashHandler {
    private CrashHandler() {
    }

    public static void enable() {
    }
}
