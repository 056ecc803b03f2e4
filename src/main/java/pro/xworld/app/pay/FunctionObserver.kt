/*
 * LiveData observer that forwards each changed value to the given function.
 */
package pro.xworld.app.pay

import androidx.lifecycle.Observer

class FunctionObserver(private val function: (Any?) -> Unit) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}
