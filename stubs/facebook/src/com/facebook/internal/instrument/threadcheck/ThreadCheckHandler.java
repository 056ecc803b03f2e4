// Stand-in for the Facebook SDK's thread checker (com.facebook.internal.instrument.threadcheck.ThreadCheckHandler). Reports would go to the Facebook app, and none is
// configured here, so enabling it does nothing.
package com.facebook.internal.instrument.threadcheck;

public final class ThreadCheckHandler {
    private ThreadCheckHandler() {
    }

    public static void enable() {
    }
}
