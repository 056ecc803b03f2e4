/*
 * Adapts a callback into a LiveData observer for chain-info arrays, forwarding each change, with
 * equality and hashing delegated to the wrapped function.
 */
package pro.xworld.app.ui.wc

import androidx.lifecycle.Observer
import pro.xworld.app.net.bean.ChainInfo

class ChainListObserver(private val function: (Array<ChainInfo>?) -> Unit):Observer<Array<ChainInfo>?> {

    override fun onChanged(t: Array<ChainInfo>?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        return other is ChainListObserver && function ==  other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
