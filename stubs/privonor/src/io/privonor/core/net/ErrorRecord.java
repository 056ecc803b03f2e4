// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

import java.util.Collection;
import java.util.Map;

/**
 * An error to report, with the recent log entries that led to it.
 */
public final class ErrorRecord {
    private final LogConfig config;
    private final LogLevel level;
    private final Collection<LogEntry> entries;
    private final LogMessage message;
    private final Throwable error;
    private Map<String, String> params;

    public ErrorRecord(LogConfig config, LogLevel level, Collection<LogEntry> entries, LogMessage message, Throwable error) {
        this.config = config;
        this.level = level;
        this.entries = entries;
        this.message = message;
        this.error = error;
    }

    @SuppressWarnings("unchecked")
    public ErrorRecord params(Map params) {
        this.params = params;
        return this;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(level).append(": ").append(message);
        if (params != null) {
            sb.append(' ').append(params);
        }
        for (LogEntry entry : entries) {
            sb.append('\n').append(entry);
        }
        return sb.toString();
    }
}
