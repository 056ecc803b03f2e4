/*
 * Extends NestedScrollView to report a scroll state (idle 0, touching 1, fling 2) and every scroll
 * offset change to a NestedScrollListener. A down event seen in onInterceptTouchEvent sets
 * touching. Up or cancel in onTouchEvent clears it and starts a delayed check, and each scroll
 * change made while not touching marks fling and restarts that check. ScrollCheckHandler samples
 * scrollY on the main thread every 80 ms and reports idle once the finger is up and two samples
 * match. setNeedCheck(false) stops all of this tracking, and detaching drops pending checks and
 * the listener.
 */
package pro.xworld.app.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import java.lang.ref.WeakReference

class CusNestedScrollView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NestedScrollView(context, attrs, defStyleAttr) {
    /*扩展NestedScrollView*/
    private val scrollHandler: ScrollCheckHandler
    private var touching = false
    private var scrollState = T_SCROLL_STATE_IDLE
    private var scrollListener: NestedScrollListener? = null

    private var needCheck = true

    /**
     * Runs on the main looper, so checks share a thread with touch and scroll callbacks, and it
     * holds the view only weakly so a queued message does not keep a detached view reachable.
     */
    class ScrollCheckHandler(v: CusNestedScrollView) : Handler(Looper.getMainLooper()) {
        private val viewRef: WeakReference<CusNestedScrollView>
        /**
         * Sentinel for no previous sample, so the first check after a reset never matches and
         * always reschedules.
         */
        private var lastScrollY = Integer.MIN_VALUE

        init {
            viewRef = WeakReference(v)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val v = viewRef.get() ?: return
            if (msg.what == MSG_SCROLL_CHECK) {
                val sy = v.scrollY
                // Idle needs the finger up and two samples 80 ms apart to agree: 500 then 500 goes
                // idle, 480 then 500 samples again.
                if (!v.touching && lastScrollY == sy) {
                    lastScrollY = Integer.MIN_VALUE
                    v.setScrollState(T_SCROLL_STATE_IDLE)
                    v.cancelScrollCheck()
                } else {
                    lastScrollY = sy
                    v.scheduleScrollCheck()
                }
            }
        }
    }

    private fun setScrollState(state: Int) {
        if (!needCheck) return
        // The listener hears only transitions, so a run of scroll events within one phase gives a
        // single state callback.
        if (scrollState != state) {
            scrollState = state
            if (scrollListener != null) {
                scrollListener!!.onScrollYChanged(this, state)
            }
        }
    }

    private fun onTouchDown(ev: MotionEvent) {
        if (!needCheck) return
        val action = ev.action
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true
        }
    }

    /**
     * Scheduling on release lets idle be detected even if lifting the finger produces no further
     * scroll change.
     */
    private fun onTouchUp(ev: MotionEvent) {
        if (!needCheck) return
        val action = ev.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false
            scheduleScrollCheck()
        }
    }

    private fun scheduleScrollCheck() {
        // Cancelling first keeps at most one check queued and restarts the 80 ms timer on every
        // call, and it still runs when needCheck is false, so disabling also drops a pending
        // check.
        cancelScrollCheck()
        if (!needCheck) return
        scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL_CHECK, SCROLL_CHECK_DELAY.toLong())
    }

    private fun cancelScrollCheck() {
        scrollHandler.removeMessages(MSG_SCROLL_CHECK)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelScrollCheck()
        scrollListener = null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        onTouchDown(ev)
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Fling restarts the timer on each offset change, so idle is reported only once scrolling has
     * stopped for a full check interval.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!needCheck) return
        if (touching) {
            setScrollState(T_SCROLL_STATE_TOUCHING)
        } else {
            setScrollState(T_SCROLL_STATE_FLING)
            scheduleScrollCheck()
        }

        if (scrollListener != null) {
            scrollListener!!.onScrollChanged(this, touching, l, t, oldl, oldt)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        onTouchUp(ev)
        return super.onTouchEvent(ev)
    }

    /**
     * When false, state changes, touch tracking and onScrollChanged callbacks all return early,
     * and touching and scrollState keep their last values.
     */
    fun setNeedCheck(needCheck: Boolean) {
        this.needCheck = needCheck
    }

    fun setOnScrollListener(onScrollListener: NestedScrollListener) {
        scrollListener = onScrollListener
    }

    companion object {
        private const val T_SCROLL_STATE_TOUCHING = 1
        private const val T_SCROLL_STATE_FLING = 2
        private const val T_SCROLL_STATE_IDLE = 0
        private const val MSG_SCROLL_CHECK = 1
        private const val SCROLL_CHECK_DELAY = 80
    }

    init {
        scrollHandler = ScrollCheckHandler(this)
    }
}
