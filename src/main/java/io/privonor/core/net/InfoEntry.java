package io.privonor.core.net;

/** An INFO log entry. */
public final class InfoEntry extends LogEntry {
    public InfoEntry(String tag) {
        super(tag, LogLevel.INFO);
    }
}
