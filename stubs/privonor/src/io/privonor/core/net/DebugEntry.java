// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/** A DEBUG log entry. */
public final class DebugEntry extends LogEntry {
    public DebugEntry(String tag) {
        super(tag, LogLevel.DEBUG);
    }
}
