// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/**
 * The SDK's logger: entries are kept in memory and errors are reported with them.
 */
public interface Logger {
    void info(String message);

    void infoMessage(String tag, String message);

    void debug(String tag, String message);

    void debugWithError(String tag, String message, Throwable e);

    void warnWithCause(String tag, Throwable e);

    void warnWithError(String tag, String message, Throwable e);

    void warn(String tag, String message);

    void error(String tag, String message);

    void errorWithThrowable(String tag, String message, Throwable e);

    void log(String tag, String message, Throwable e, LogLevel level);

    /** A logger that adds these request parameters to each entry. */
    Logger withParams(RequestParams params);

    void reportNotImplemented();

    NetworkLogger toLogger();
}
