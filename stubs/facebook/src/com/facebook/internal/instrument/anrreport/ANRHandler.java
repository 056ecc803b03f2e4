// Stand-in for the Facebook SDK's ANR reporter (com.facebook.internal.instrument.anrreport.ANRHandler). Reports would go to the Facebook app, and none is
// configured here, so enabling it does nothing.
package com.facebook.internal.instrument.anrreport;

public final class ANRHandler {
    private ANRHandler() {
    }

    public static void enable() {
    }
}
