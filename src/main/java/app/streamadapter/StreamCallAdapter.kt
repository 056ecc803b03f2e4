/*
 * Call adapter that returns the given Stream unchanged, with no conversion.
 */
package app.streamadapter

import stream.CallAdapter
import stream.Stream

class StreamCallAdapter<T> : CallAdapter<T, Stream<T>> {

    override fun adapt(stream: Stream<T>): Stream<T> {
        return stream
    }
}
