package stream

/** A stream of values of type [T] (the raw type call adapters are chosen for). */
interface Stream<T>
