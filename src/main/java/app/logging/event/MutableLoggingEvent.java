/*
 * Collects the parts of one SLF4J log event in public mutable fields, filled through setters or by
 * direct assignment. Unset fields keep Java defaults, so references stay null and timeStamp stays
 * 0 until something sets them.
 */
package app.logging.event;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;

public class MutableLoggingEvent
    implements LoggingEvent {

    public SubstituteLogger logger;
    public Level level;
    public List<Marker> markers;
    public String message;
    public String threadName;
    public String loggerName;
    public Throwable throwable;
    public long timeStamp;
    public Object[] arguments;

    public MutableLoggingEvent() {
    }

    /**
     * Ignores a null marker and creates the list only on the first real one, so markers stays null
     * for an event without markers. A marker added twice is appended twice, not merged.
     */
    public void addMarker(Marker marker) {
        if (marker == null) {
            return;
        }
        if (markers == null) {
            markers = new ArrayList<>(2);
        }
        markers.add(marker);
    }

    /**
     * Returns the field as it stands, which is null until setLogger runs or the field is assigned
     * directly.
     */
    public SubstituteLogger getLogger() {
        return logger;
    }

    public void setArguments(final Object[] arguments) {
        this.arguments = arguments;
    }

    public void setLevel(final Level level) {
        this.level = level;
    }

    public void setLogger(final SubstituteLogger logger) {
        this.logger = logger;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setThreadName(final String threadName) {
        this.threadName = threadName;
    }

    public void setLoggerName(final String loggerName) {
        this.loggerName = loggerName;
    }

    public void setThrowable(final Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimeStamp(final long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
