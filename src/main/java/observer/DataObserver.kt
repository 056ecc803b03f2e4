package observer

/** The same observer, under the name the login page uses. */
typealias DataObserver<T> = InteractionObserver<T>
