/*
 * Scrolls a RecyclerView on its own, one step every 30 ms, through a runnable that posts itself
 * again while both isRunning and isStarted are true. start and stopPolling switch the loop on and
 * off. A touch down pauses it, and lifting the finger restarts it only after start has been called
 * once. setOrientation can turn the feature off, and then start only records the started state.
 */
package pro.xworld.app.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class AutoPollRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * isStarted remembers that start was called, so touch release can resume the loop; isRunning
     * means a runnable is currently posted.
     */
    private var isStarted = false
    private var isRunning = false
    private var autoPollEnable = true
    private var scrollSpeed = 2

    private var runnable = PollRunnable(this)

    private class PollRunnable constructor(view: AutoPollRecyclerView) : Runnable {

        private val viewRef: WeakReference<AutoPollRecyclerView> = WeakReference(view)

        override fun run() {
            viewRef.get()?.let {
                if (!it.isRunning) return
                if (!it.isStarted) return
                // Moves scrollSpeed pixels on both axes; at speed 2 that is about 67 px per second
                // per axis.
                it.scrollBy(it.scrollSpeed, it.scrollSpeed)
                it.postDelayed(it.runnable, 30)
            }

        }

    }

    /**
     * @param autoPollEnable true 开启自动滚动,false 关闭自动滚动
     * @param scrollSpeed    如果开启了自动滚动，滚动速度
     */
    fun setOrientation(autoPollEnable: Boolean, scrollSpeed: Int) {
        // Turning auto-scroll back on does not restart the loop by itself; start must be called
        // again.
        this.autoPollEnable = autoPollEnable
        this.scrollSpeed = scrollSpeed
        if (!autoPollEnable) {
            /** close NestedScrolling */
            isNestedScrollingEnabled = false
            stopPolling()
        }
    }

    fun stopPolling() {
        isRunning = false
        removeCallbacks(runnable)
    }

    fun start() {
        // Removing the pending runnable first keeps two self-posting loops from running at once.
        if (isRunning) {
            stopPolling()
        }
        isStarted = true
        if (!autoPollEnable) return

        isRunning = true
        postDelayed(runnable, 30)
    }

    /**
     * @param e check ACTION_DOWN
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (autoPollEnable) {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (isRunning) {
                        stopPolling()
                    }
                }
                // Touch handling resumes only if start was called before; a view that was never
                // started stays still.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    if (isStarted) {
                        start()
                    }
                }
            }
        }
        return super.onTouchEvent(e)
    }

    companion object

}
