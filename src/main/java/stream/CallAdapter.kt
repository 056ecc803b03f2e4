package stream

import java.lang.reflect.Type

/** Turns a [Stream] into the type a service method declares. */
interface CallAdapter<T, out R> {
    fun adapt(stream: Stream<T>): R

    /** Gives the adapter for a declared return type, or throws when it does not support it. */
    interface Factory {
        fun create(type: Type): CallAdapter<Any, Any>
    }
}
