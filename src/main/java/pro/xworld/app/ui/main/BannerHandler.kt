/*
 * Handles messages on the main looper: a message whose what is 1 restarts auto-scroll on the
 * banner pager and then advances it one page.
 */
package pro.xworld.app.ui.main

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class BannerHandler (viewPager: HomeBannerViewPager) : Handler(Looper.getMainLooper()) {

    /**
     * Held weakly so queued messages do not keep the pager alive; once it is collected, get()
     * returns null and both calls are skipped.
     */
    private val viewPager = WeakReference(viewPager)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 1) {
            viewPager.get()?.startAutoScroll()
            viewPager.get()?.scrollToNext()
        }
    }
}
