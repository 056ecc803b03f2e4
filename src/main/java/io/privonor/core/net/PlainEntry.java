package io.privonor.core.net;

/** The entry kept for an error that is also reported; it carries the ERROR level. */
public final class PlainEntry extends LogEntry {
    public PlainEntry(String tag) {
        super(tag, LogLevel.ERROR);
    }
}
