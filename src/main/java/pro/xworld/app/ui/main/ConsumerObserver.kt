/*
 * LiveData observer that passes each new value to a wrapped function. Equality and hash come from
 * that function, so two wrappers around the same function compare equal.
 */
package pro.xworld.app.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ConsumerObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
