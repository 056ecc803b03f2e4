package io.privonor.core.net;

/** A DEBUG log entry. */
public final class DebugEntry extends LogEntry {
    public DebugEntry(String tag) {
        super(tag, LogLevel.DEBUG);
    }
}
