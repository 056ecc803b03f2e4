/*
 * Adapts a Kotlin function to a lifecycle Observer, forwarding each changed value to that
 * function.
 */
package pro.xworld.app.ui.login

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun onChanged(p0: T) {
        function(p0)
    }

    /**
     * Equality and hash both use the wrapped function, so two wrappers of one function are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
