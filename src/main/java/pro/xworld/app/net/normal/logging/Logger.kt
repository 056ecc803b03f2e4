/*
 * A pluggable logging callback that takes a level, a tag and a message. DEFAULT ignores the tag,
 * drops null messages and passes the rest to OkHttp's Platform logger.
 */
package pro.xworld.app.net.normal.logging

import okhttp3.internal.platform.Platform

fun interface Logger {

    fun log(level:Int, tag:String?, message:String?)

    companion object {
        val DEFAULT: Logger = object : Logger {
            override fun log(level:Int, tag:String?, message:String?) {
                message?.let {
                    Platform.get().log(
                        message = it,
                        level = level,
                        t = null
                    )
                }
            }
        }
    }
}
