package app.logging.event;

/**
 * The type of the logging events in this package (LoggedEvent, MutableLoggingEvent); they declare
 * their own fields and setters, so it asks for no members.
 */
public interface LoggingEvent {
}
