// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

import java.util.Map;

/**
 * Logs through a NetworkLogger, adding the same request parameters to every entry.
 */
final class ParamsLogger implements Logger {
    private final NetworkLogger logger;
    private final RequestParams params;

    ParamsLogger(NetworkLogger logger, RequestParams params) {
        this.logger = logger;
        this.params = params;
    }

    private Map<String, String> params() {
        return params.toMap();
    }

    @Override
    public void info(String message) {
        logger.infoWithParams(message, params());
    }

    @Override
    public void infoMessage(String tag, String message) {
        logger.infoWithExtras(tag, message, params());
    }

    @Override
    public void debug(String tag, String message) {
        logger.debugWithParams(tag, message, params());
    }

    @Override
    public void debugWithError(String tag, String message, Throwable e) {
        logger.debugWithErrorAndParams(tag, message, e, params());
    }

    @Override
    public void warnWithCause(String tag, Throwable e) {
        logger.warnErrorWithParams(tag, e, params());
    }

    @Override
    public void warnWithError(String tag, String message, Throwable e) {
        logger.warnWithErrorAndParams(tag, message, e, params());
    }

    @Override
    public void warn(String tag, String message) {
        logger.warnWithParams(tag, message, params());
    }

    @Override
    public void error(String tag, String message) {
        logger.logEntry(tag, message, null, LogLevel.ERROR, params());
    }

    @Override
    public void errorWithThrowable(String tag, String message, Throwable e) {
        logger.logEntry(tag, message, e, LogLevel.ERROR, params());
    }

    @Override
    public void log(String tag, String message, Throwable e, LogLevel level) {
        logger.logEntry(tag, message, e, level, params());
    }

    @Override
    public Logger withParams(RequestParams more) {
        return new ParamsLogger(logger, new RequestParams(params).putAll(more));
    }

    @Override
    public void reportNotImplemented() {
        logger.reportNotImplementedWithParams(params());
    }

    @Override
    public NetworkLogger toLogger() {
        return logger;
    }
}
