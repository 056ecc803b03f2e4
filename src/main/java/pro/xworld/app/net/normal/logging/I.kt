/*
 * A static logging helper that forwards messages to java.util.logging by tag. The init block
 * throws, so only the companion can be used.
 */
package pro.xworld.app.net.normal.logging

open class I {
    init {
        throw UnsupportedOperationException()
    }

    companion object {
        fun log(level: Int, tag: String, message: String?) {
            val logger = java.util.logging.Logger.getLogger(tag)
            // Level 4 is logged as INFO, any other level as WARNING
            if (level == 4) {
                logger.log(java.util.logging.Level.INFO, message)
            } else {
                logger.log(java.util.logging.Level.WARNING, message)
            }
        }
    }
}
