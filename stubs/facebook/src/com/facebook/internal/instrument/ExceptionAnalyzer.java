// Stand-in for the Facebook SDK's exception analyzer (com.facebook.internal.instrument.ExceptionAnalyzer). Reports would go to the Facebook app, and none is
// configured here, so enabling it does nothing.
package com.facebook.internal.instrument;

public final class ExceptionAnalyzer {
    private ExceptionAnalyzer() {
    }

    public static void enable() {
    }
}
