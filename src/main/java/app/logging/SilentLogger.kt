/*
 * Logger fixed at level NONE whose log method discards every message.
 */
package app.logging

import org.koin.core.logger.Level

class SilentLogger : Logger(Level.NONE) {

    override fun log(level: Level, msg: String){}
}
