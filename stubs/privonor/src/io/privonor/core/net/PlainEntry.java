// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/** The entry kept for an error that is also reported; it carries the ERROR level. */
public final class PlainEntry extends LogEntry {
    public PlainEntry(String tag) {
        super(tag, LogLevel.ERROR);
    }
}
