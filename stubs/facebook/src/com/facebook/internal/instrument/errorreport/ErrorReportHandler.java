// Stand-in for the Facebook SDK's error reporter (com.facebook.internal.instrument.errorreport.ErrorReportHandler). Reports would go to the Facebook app, and none is
// configured here, so enabling it does nothing.
package com.facebook.internal.instrument.errorreport;

public final class ErrorReportHandler {
    private ErrorReportHandler() {
    }

    public static void enable() {
    }
}
