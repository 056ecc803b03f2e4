// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

import java.util.Map;

/**
 * One recorded log line: tag, level, message and optional parameters.
 */
public class LogEntry {
    private final String tag;
    private final LogLevel level;
    private final long time = System.currentTimeMillis();
    private String message;
    private Map<String, String> params;

    public LogEntry(String tag, LogLevel level) {
        this.tag = tag;
        this.level = level;
    }

    public LogEntry message(String message) {
        this.message = message;
        return this;
    }

    @SuppressWarnings("unchecked")
    public LogEntry params(Map params) {
        this.params = params;
        return this;
    }

    @Override
    public String toString() {
        return time + " " + level + "/" + tag + ": " + message + (params == null ? "" : " " + params);
    }
}
