package app.logging.event;

import org.slf4j.event.Level;

import org.slf4j.Logger;

/**
 * Pairs a log level with the logger that produced the event; both fields stay public and
 * mutable.
 */
public class LoggedEvent
    implements LoggingEvent {

    public Logger logger;
    public Level level;

    public LoggedEvent(final Level level, final Logger logger) {
        this.logger = logger;
        this.level = level;
    }
}
