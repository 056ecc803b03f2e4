package app.logging

import org.koin.core.logger.Level

abstract class Logger(var level: Level) {

    /**
     * Checks whether a certain log level should be logged.
     */
    fun isEnabled(lvl: Level): Boolean {
        // Logs when lvl is at or above the configured level.
        return level <= lvl
    }

    abstract fun log(level: Level, msg: String)
}
