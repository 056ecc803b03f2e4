/*
 * Adapts a Kotlin function into a LiveData Observer. Equality and hash use the wrapped function,
 * so two wrappers of the same function count as one observer.
 */
package pro.xworld.app.ui.post

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LambdaObserver(private val function : (Any?) -> Unit): Observer<Any?>,FunctionAdapter {
    override fun onChanged(it: Any?) {
        function.invoke(it)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(o: Any?): Boolean {
        return o is Observer<*> && o is FunctionAdapter && functionDelegate == o.functionDelegate
    }

    override fun hashCode() = functionDelegate.hashCode()

}
