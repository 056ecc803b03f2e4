/*
 * Base for main-screen fragments, with a back-press hook, a click debounce and self-registration
 * with a hosting MainActivity.
 */
package pro.xworld.app.ui.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

abstract class BaseMainFragment : Fragment(), MainPage {
    private var lastClickTime: Long = 0

    open fun shouldInterceptBack(): Boolean {
        return false
    }

    /**
     * A click more than 1000 ms after the last accepted one returns false and becomes the new
     * reference; a click 500 ms later returns true.
     */
    open fun isFastClick(): Boolean {
        return if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis()
            false
        } else {
            true
        }
    }

    override fun getPageName() = ""

    override fun onUserVisibleChanged(visible: Boolean) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.addRefreshListener(this)
    }
}
