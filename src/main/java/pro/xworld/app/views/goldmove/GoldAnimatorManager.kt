/*
 * Process-wide singleton that launches batches of coin flights through one GoldAnimator.
 * startAnimation replaces any running Timer with a new one that ticks every 50 ms. Each tick posts
 * FrameTask.advance to startView's UI thread, which launches one tagged ImageView until frameCount
 * passes maxCount and the timer is cancelled. maxCount is also pushed to the animator as its
 * target, so onComplete follows that many finished flights. removeGoldImages clears leftover coins
 * by their tag.
 */
package pro.xworld.app.views.goldmove

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.Timer
import java.util.TimerTask
import kotlin.LazyThreadSafetyMode

class GoldAnimatorManager {

    private val animator = GoldAnimator()

    /**
     * startAnimation cancels the previous timer before creating a new one.
     */
    private var timer: Timer? = null
    private var frameCount = 0

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GoldAnimatorManager() }

        fun getInstance() = instanceLazy.value
    }

    fun addGoldImage(
            parent: ViewGroup,
            startView: View?,
            endView: View?,
            goldImage: Int
    ) {
        val ivGold = ImageView(parent.context)
        // removeGoldImages finds coins still on screen by this tag.
        ivGold.tag = "goldAnimator"
        ivGold.setImageResource(goldImage)
        animator.animateGold(
                parent,
                ivGold,
                startView,
                endView)
    }

    fun removeGoldImages(content: ViewGroup?) {
        content ?: return
        val childCount = content.childCount
        // Resets the animator's completed count, so the next batch counts from zero.
        animator.setTargetCount(maxCount)
        // Walk backwards so removing a child does not shift the ones still to be checked
        for (i in childCount - 1 downTo 0) {
            try {
                val childView = content.getChildAt(i)
                childView ?: continue
                val tag = childView.tag
                // A tag that is not a String throws ClassCastException. The catch prints it, and
                // the loop goes on to the next child.
                if (tag != null
                    && "goldAnimator".equals(childView.tag as String, ignoreCase = true)) {
                    childView.clearAnimation()
                    content.removeView(childView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setListener(listener: GoldAnimatorListener?) {
        animator.setListener(listener)
    }

    fun setOffset(x: Int = 0, y: Int = 0) {
        animator.setOffset(x, y)
    }

    /**
     * Number of coins each startAnimation launches, and the animator's target count. The default
     * is 10.
     */
    private var maxCount = 10

    fun setMaxCount(maxCount: Int) {
        this@GoldAnimatorManager.maxCount = maxCount
        animator.setTargetCount(maxCount)
    }

    fun startAnimationSafely(
            parent: ViewGroup?,
            startView: View?,
            endView: View?,
            goldImage: Int
    ) {
        try {
            startAnimation(parent, startView, endView, goldImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startAnimation(
            parent: ViewGroup?,
            startView: View?,
            endView: View?,
            goldImage: Int
    ) {
        parent ?: return
        startView ?: return
        endView ?: return
        if (startView.visibility != View.VISIBLE) return
        // Starting the count fresh lets a restarted batch launch a full maxCount coins.
        frameCount = 0
        timer?.cancel()
        timer = null
        timer = Timer()
        // The first tick runs at 0 ms and then every 50 ms. With maxCount 10, ticks 1 to 10 launch
        // coins between 0 and 450 ms, and tick 11 cancels the timer.
        timer?.scheduleAtFixedRate(
                FrameTask(startView, this, parent, endView, goldImage),
                0, 50
        )
    }

    // Launches one coin per tick on the UI thread until maxCount coins have been launched
    class FrameTask(
            private val startView: View,
            private val animatorManager: GoldAnimatorManager,
            private val parent: ViewGroup,
            private val endView: View,
            private val goldImage: Int
    ) : TimerTask() {

        companion object {
            private fun advance(
                    animatorManager: GoldAnimatorManager,
                    parent: ViewGroup,
                    startView: View,
                    endView: View,
                    goldImage: Int
            ) {
                // Runs only on the UI thread. The count goes up before the check, so with maxCount
                // unchanged exactly maxCount coins are added.
                animatorManager.frameCount++
                if (animatorManager.frameCount > animatorManager.maxCount) {
                    animatorManager.timer?.cancel()
                    return
                }
                animatorManager.addGoldImage(parent, startView, endView, goldImage)
            }
        }

        override fun run() {
            // Timer ticks arrive on the timer thread, so the view work is posted to startView's UI
            // thread. Runnables still queued after cancel reach the frameCount check and return.
            startView.post { advance(animatorManager, parent, startView, endView, goldImage) }
        }
    }


}
