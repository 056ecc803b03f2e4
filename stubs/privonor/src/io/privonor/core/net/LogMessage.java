// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/** The message an error record is reported under. */
public final class LogMessage {
    private final String message;

    public LogMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
