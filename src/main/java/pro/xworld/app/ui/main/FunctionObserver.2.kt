/*
 * Wraps a function as an Observer whose equality and hash follow the wrapped function, so two
 * wrappers of one function compare equal.
 */
package pro.xworld.app.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function:(Any?)->Unit):Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate() = function
    override fun onChanged(t: Any?) = function(t)
    /**
     * Equal only to objects that are both Observer and FunctionAdapter with an equal delegate.
     */
    override fun equals(other: Any?): Boolean = if(other !is Observer<*> || other !is FunctionAdapter) false else getFunctionDelegate() == other.getFunctionDelegate()
    override fun hashCode(): Int =  getFunctionDelegate().hashCode()
}
