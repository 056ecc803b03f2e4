/*
 * Logger that keeps the last ten entries in memory. logEntry and reportNotImplementedWithParams
 * also send an ErrorRecord carrying that queue through LogUtils.dispatch. Each method checks the
 * levels string, lowercases the tag and adds an entry with the message, optional exception text
 * and optional params. info, infoWithParams, logEntry and reportNotImplementedWithParams only need
 * levels to be non-blank; the others also need their level's text inside it. Debug messages
 * starting with "JSONObject" are dropped.
 */
package io.privonor.core.net;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class NetworkLogger implements Logger {

    @NonNull
    private final String tag;
    private final LogConfig config;
    @NonNull
    private final ConcurrentLinkedQueue<LogEntry> entries = new ConcurrentLinkedQueue<>();
    /**
     * A blank value turns logging off; a level is enabled when its toString text is a substring of
     * this value.
     */
    private final String levels;

    public NetworkLogger(@NonNull LogConfig config, String levels) {
        this.config = config;
        // The instance tag is fixed and is used by info, infoWithParams and
        // reportNotImplementedWithParams instead of a caller-supplied tag.
        this.tag = "Privonor";
        this.levels = levels;
    }

    private void addEntry(@NonNull LogEntry entry) {
        // At 10 entries the oldest is removed before the new one is added, so the 11th entry
        // pushes out the first.
        int maxSize = 10;
        if (entries.size() >= maxSize) {
            entries.poll();
        }

        entries.add(entry);
    }

    private boolean isLoggable(LogLevel level) {
        if (LogUtils.isBlank(levels)) return false;
        String levelStr = level.toString();
        return this.levels.contains(levelStr);
    }

    private static String normalizeTag(@NonNull String tag) {
        // Trims and lowercases with Locale.ROOT so the result does not depend on the device
        // locale; " Net " becomes "net".
        return tag.trim().toLowerCase(Locale.ROOT).replace("\\s", ".");
    }

    @Override
    public final void info(String tag) {
        if (!isConfigured()) {
            return;
        }
        String normalizedTag = normalizeTag(this.tag);
        addEntry(new InfoEntry(normalizedTag).message(tag));
    }

    @Override
    public final void infoMessage(@NonNull String tag, @NonNull String message) {
        if (!isLoggable(LogLevel.INFO)) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new InfoEntry(normalizedTag).message(message));
    }

    @Override
    public final void debug(@NonNull String tag, @NonNull String message) {
        if (!isLoggable(LogLevel.DEBUG)) return;
        if (message != null && message.startsWith("JSONObject")) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new DebugEntry(normalizedTag).message(message));
    }

    @Override
    public final void debugWithError(String tag, String message, Throwable e) {
        if (!isLoggable(LogLevel.DEBUG)) return;
        if (message != null && message.startsWith("JSONObject")) return;
        String normalizedTag = normalizeTag(tag);
        // e must not be null; example: message "fetch" with an IOException gives "fetch -
        // java.io.IOException" followed by its detail.
        addEntry(new DebugEntry(normalizedTag).message(message + " - " + e.toString()));
    }

    @Override
    public final void warnWithCause(String tag, Throwable e) {
        if (!isLoggable(LogLevel.WARN)) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new LogEntry(normalizedTag, LogLevel.WARN).message(e.toString()));
    }

    @Override
    public final void warnWithError(String tag, String message, Throwable e) {
        if (!isLoggable(LogLevel.WARN)) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new LogEntry(normalizedTag, LogLevel.WARN).message(message + " - " + e.toString()));
    }

    @Override
    public final void warn(@NonNull String tag, @NonNull String message) {
        if (!isLoggable(LogLevel.WARN)) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new LogEntry(normalizedTag, LogLevel.WARN).message(message));
    }

    @Override
    public final void error(@NonNull String tag, @NonNull String message) {
        // Stored and dispatched whenever levels is non-blank, whether or not it names ERROR.
        logEntry(tag, message, null, LogLevel.ERROR, null);
    }

    @Override
    public final void errorWithThrowable(String tag, String message, Throwable e) {
        logEntry(tag, message, e, LogLevel.ERROR, null);
    }

    @Override
    public final void log(String tag, String message, Throwable e, @NonNull LogLevel level) {
        logEntry(tag, message, e, level, null);
    }

    @Override
    @NonNull
    public final Logger withParams(@NonNull RequestParams entries) {
        NetworkLogger thisLogger = this;

        return new ParamsLogger(thisLogger, entries);
    }

    @Override
    public final void reportNotImplemented() {
        reportNotImplementedWithParams(null);
    }

    @Override
    @NonNull
    public final NetworkLogger toLogger() {
        return this;
    }

    public final void reportNotImplementedWithParams(Map params) {
        if (!isConfigured()) return;
        // Logged at FATAL, stored locally and dispatched with the queue, like logEntry.
        LogLevel notImplementedLevel = LogLevel.FATAL;
        String message = "Method DatabaseContentProvider.insert is not implemented";
        String normalizedTag = normalizeTag(tag);
        addEntry(new LogEntry(normalizedTag, notImplementedLevel).message(message).params(params));
        // Built after addEntry, so the queue handed to the record already holds this entry.
        ErrorRecord record = new ErrorRecord(config, notImplementedLevel, entries, new LogMessage(message), null)
                .params(params);
        LogUtils.dispatch(record);
    }

    public final void debugWithErrorAndParams(String tag, String message, Throwable e, Map<String, String> params) {
        if (!isLoggable(LogLevel.DEBUG)) return;
        if (message != null && message.startsWith("JSONObject")) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new DebugEntry(normalizedTag)
                .message(message + " - " + e.toString())
                .params(params));
    }

    public final void debugWithParams(@NonNull String tag, @NonNull String entry, Map<String, String> params) {
        if (!isLoggable(LogLevel.DEBUG)) return;
        if (entry != null && entry.startsWith("JSONObject")) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new DebugEntry(normalizedTag).message(entry).params(params));
    }

    public final void warnErrorWithParams(String tag, Throwable e, Map<String, String> params) {
        if (!isLoggable(LogLevel.WARN)) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new LogEntry(normalizedTag, LogLevel.WARN).message(e.toString()).params(params));
    }

    public final void warnWithErrorAndParams(String tag, String message, Throwable e, Map<String, String> params) {
        if (!isLoggable(LogLevel.WARN)) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new LogEntry(normalizedTag, LogLevel.WARN)
                .message(message + " - " + e.toString())
                .params(params));
    }

    public final void warnWithParams(@NonNull String tag, @NonNull String message, Map<String, String> params) {
        if (!isLoggable(LogLevel.WARN)) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new LogEntry(normalizedTag, LogLevel.WARN).message(message).params(params));
    }

    public final void infoWithParams(String message, Map<String, String> params) {
        if (!isConfigured()) return;
        addEntry(new InfoEntry(normalizeTag(tag)).message(message).params(params));
    }

    public final void logEntry(String tag, String message, Throwable e, @NonNull LogLevel level, Map<String, String> params) {
        if (!isConfigured()) {
            return;
        }
        // new StringBuilder(null) throws NullPointerException, so message must not be null.
        StringBuilder normalizedMessage = new StringBuilder(message);
        if (e != null) {
            normalizedMessage.append(" - ").append(e.toString());
        }

        String normalizedTag = normalizeTag(tag);
        // The stored entry holds the message plus the exception text, while the dispatched
        // LogMessage holds only the raw message and the Throwable is passed separately.
        addEntry(new PlainEntry(normalizedTag).message(normalizedMessage.toString()).params(params));
        LogMessage logMessage = new LogMessage(message);
        ErrorRecord record = new ErrorRecord(this.config, level, this.entries, logMessage, e)
                .params(params);
        LogUtils.dispatch(record);
    }

    private boolean isConfigured() {
        return !LogUtils.isBlank(this.levels);
    }

    public final void infoWithExtras(String tag, String message, Map<String, String> params) {
        // Same as infoMessage, but it also attaches params to the entry.
        if (!isLoggable(LogLevel.INFO)) return;
        String normalizedTag = normalizeTag(tag);
        addEntry(new InfoEntry(normalizedTag).message(message).params(params));
    }

    public final LogConfig getConfig() {
        return config;
    }
}
