/*
 * Adapts a (T) -> Unit function into a LiveData Observer; equality and hashing follow the wrapped
 * function, so wrappers of one function match.
 */
package pro.xworld.app.ui.tokendetail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将函数包装为 Observer，相等性按所包装的函数判断
 * @param function 收到变更时调用的函数
 */
class FunctionObserver<T>(
    val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // Any Observer exposing the same function delegate counts as equal.
        return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(t: T) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function
}
