/*
 * Hands out a pass-through adapter only when the raw type is Stream; any other type throws
 * IllegalArgumentException.
 */
package app.streamadapter

import java.lang.reflect.Type
import stream.CallAdapter
import stream.Stream
import utils.TypeUtils

class StreamCallAdapterFactory : CallAdapter.Factory {

    override fun create(type: Type): CallAdapter<Any, Any> {
        return if (TypeUtils.getRawType(type) != Stream::class.java) {
            throw IllegalArgumentException("$type is not supported.")
        } else StreamCallAdapter()
    }
}
