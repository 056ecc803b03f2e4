/*
 * Keeps a logger's name, makes it serializable, and leaves every per-level trace, debug, info,
 * warn and error method abstract for subclasses. Checks by Level value and all fluent at-level
 * calls are not worked out here but forwarded to static methods of rp.c_2 with this logger as the
 * first argument, and their results are returned unchanged. On deserialization the stored name
 * alone decides which object comes back, since readResolve hands it to rp.e_2.k.
 */
package org.slf4j.helpers;

import java.io.ObjectStreamException;
import java.io.Serializable;

import org.slf4j.Marker;
import org.slf4j.event.Level;

/**
 * Base class for named logger implementations. The fluent logging methods
 * delegate to the logger's static helper methods.
 */
abstract class NamedLoggerBase implements rp.d_2, Serializable {

    /**
     * Fixed stream id; changing it makes loggers serialized with the old value fail to deserialize
     * into this class.
     */
    private static final long serialVersionUID = 7535258609338176893L;
    /**
     * The name of this logger.
     */
    public String name;

    /**
     * Returns the name field as stored, which is null if it was never assigned.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Java serialization calls readResolve after reading an instance and returns its result in
     * place of that instance, so callers receive whatever rp.e_2.k gives for the stored name
     * rather than the freshly read copy.
     */
    public Object readResolve() throws ObjectStreamException {
        return rp.e_2.k(getName());
    }

    /**
     * Passes this logger and the level to rp.c_2.g and returns its answer unchanged; nothing is
     * checked here.
     */
    @Override
    public  boolean isEnabledForLevel(final Level level) {
        return rp.c_2.g(this, level);
    }

    /**
     * Trace has twelve abstract methods: an enabled check, then plain message, one-argument,
     * two-argument and varargs formats, and message with Throwable, followed by the same six
     * taking a Marker first.
     */
    @Override
    public  abstract boolean isTraceEnabled();

    @Override
    public  abstract void trace(final String msg);

    @Override
    public  abstract void trace(final String format, final Object arg);

    @Override
    public  abstract void trace(final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void trace(final String format, final Object... arguments);

    @Override
    public  abstract void trace(final String msg, final Throwable t);

    /**
     * From here on the trace forms take a Marker as first argument, in the same order as the six
     * above.
     */
    @Override
    public  abstract boolean isTraceEnabled(final Marker marker);

    @Override
    public  abstract void trace(final Marker marker, final String msg);

    @Override
    public  abstract void trace(final Marker marker, final String format, final Object arg);

    @Override
    public  abstract void trace(final Marker marker, final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void trace(final Marker marker, final String format, final Object... argArray);

    @Override
    public  abstract void trace(final Marker marker, final String msg, final Throwable t);

    /**
     * Debug repeats the twelve-method set of trace one for one, so a subclass implements each
     * level in the same shape.
     */
    @Override
    public  abstract boolean isDebugEnabled();

    @Override
    public  abstract void debug(final String msg);

    @Override
    public  abstract void debug(final String format, final Object arg);

    @Override
    public  abstract void debug(final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void debug(final String format, final Object... arguments);

    @Override
    public  abstract void debug(final String msg, final Throwable t);

    /**
     * Marker forms of debug, same order as the plain ones.
     */
    @Override
    public  abstract boolean isDebugEnabled(final Marker marker);

    @Override
    public  abstract void debug(final Marker marker, final String msg);

    @Override
    public  abstract void debug(final Marker marker, final String format, final Object arg);

    @Override
    public  abstract void debug(final Marker marker, final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void debug(final Marker marker, final String format, final Object... arguments);

    @Override
    public  abstract void debug(final Marker marker, final String msg, final Throwable t);

    /**
     * Info follows the same twelve-method pattern.
     */
    @Override
    public  abstract boolean isInfoEnabled();

    @Override
    public  abstract void info(final String msg);

    @Override
    public  abstract void info(final String format, final Object arg);

    @Override
    public  abstract void info(final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void info(final String format, final Object... arguments);

    @Override
    public  abstract void info(final String msg, final Throwable t);

    @Override
    public  abstract boolean isInfoEnabled(final Marker marker);

    @Override
    public  abstract void info(final Marker marker, final String msg);

    @Override
    public  abstract void info(final Marker marker, final String format, final Object arg);

    @Override
    public  abstract void info(final Marker marker, final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void info(final Marker marker, final String format, final Object... arguments);

    @Override
    public  abstract void info(final Marker marker, final String msg, final Throwable t);

    /**
     * Warn follows the same twelve-method pattern.
     */
    @Override
    public  abstract boolean isWarnEnabled();

    @Override
    public  abstract void warn(final String msg);

    @Override
    public  abstract void warn(final String format, final Object arg);

    @Override
    public  abstract void warn(final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void warn(final String format, final Object... arguments);

    @Override
    public  abstract void warn(final String msg, final Throwable t);

    @Override
    public  abstract boolean isWarnEnabled(final Marker marker);

    @Override
    public  abstract void warn(final Marker marker, final String msg);

    @Override
    public  abstract void warn(final Marker marker, final String format, final Object arg);

    @Override
    public  abstract void warn(final Marker marker, final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void warn(final Marker marker, final String format, final Object... arguments);

    @Override
    public  abstract void warn(final Marker marker, final String msg, final Throwable t);

    /**
     * Error follows the same twelve-method pattern.
     */
    @Override
    public  abstract boolean isErrorEnabled();

    @Override
    public  abstract void error(final String msg);

    @Override
    public  abstract void error(final String format, final Object arg);

    @Override
    public  abstract void error(final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void error(final String format, final Object... arguments);

    @Override
    public  abstract void error(final String msg, final Throwable t);

    /**
     * Marker forms of error, the last abstract group a subclass has to supply.
     */
    @Override
    public  abstract boolean isErrorEnabled(final Marker marker);

    @Override
    public  abstract void error(final Marker marker, final String msg);

    @Override
    public  abstract void error(final Marker marker, final String format, final Object arg);

    @Override
    public  abstract void error(final Marker marker, final String format, final Object arg1, final Object arg2);

    @Override
    public  abstract void error(final Marker marker, final String format, final Object... arguments);

    @Override
    public  abstract void error(final Marker marker, final String msg, final Throwable t);

    /**
     * atTrace through atError each pass only this logger to a different static method of rp.c_2
     * and return its tp.b_2 result as is.
     */
    @Override
    public tp.b_2 atTrace() {
        return rp.c_2.e(this);
    }

    @Override
    public tp.b_2 atDebug() {
        // Routed to rp.c_2.a, not to the method used for trace.
        return rp.c_2.a(this);
    }

    @Override
    public tp.b_2 atInfo() {
        return rp.c_2.c(this);
    }

    @Override
    public tp.b_2 atWarn() {
        return rp.c_2.f(this);
    }

    @Override
    public tp.b_2 atError() {
        return rp.c_2.b(this);
    }

    /**
     * The level is passed to rp.c_2.d without any check, so a null level reaches it unchanged.
     */
    @Override
    public tp.b_2 atLevel(final Level level) {
        return rp.c_2.d(this, level);
    }

    /**
     * Routed to rp.c_2.h, a different method from the rp.c_2.d that atLevel uses for the same
     * level.
     */
    @Override
    public tp.b_2 makeLoggingEventBuilder(final Level level) {
        return rp.c_2.h(this, level);
    }
}
