// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/** An INFO log entry. */
public final class InfoEntry extends LogEntry {
    public InfoEntry(String tag) {
        super(tag, LogLevel.INFO);
    }
}
