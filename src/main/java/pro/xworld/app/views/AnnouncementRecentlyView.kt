/*
 * Shows two stacked task cards that cycle through a list of CPLTask entries. updateTasks copies
 * the list, binds its first two entries and posts message 1 to a main-thread handler after 2000
 * ms. Each message starts a 600 ms linear ValueAnimator, but only while the view is visible, and
 * then posts the next message. Animation frames move, fade and scale the two containers through
 * updateFrontView and updateBackView. When the animator ends, _swapCards swaps margins and
 * front/back roles and binds the next task; reset, also run on detach, drops the list, the
 * animator and all pending messages.
 */
package pro.xworld.app.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import ui.binding.LayoutRecentlyTaskBinding
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler
import java.lang.ref.WeakReference

class AnnouncementRecentlyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Created lazily by _prepare and set to null by reset, so the next startAnimator builds a new
     * one with fresh listeners.
     */
    private var animator: ValueAnimator? = null
    private var interpolator: Interpolator? = null

    /**
     * Makes bringToFront run at most once per animation; onAnimationEnd clears it for the next
     * cycle.
     */
    private var broughtToFront = false

    /**
     * Set true only once both layout-param objects exist, so _prepareLayoutParams reads them from
     * the containers just once.
     */
    private var layoutParamsValid = false
    /**
     * These hold the same objects as the containers' own params, and _swapCards always reassigns
     * frontLayoutParams to container1 and backLayoutParams to container2.
     */
    private var frontLayoutParams: LayoutParams? = null
    private var backLayoutParams: LayoutParams? = null
    /**
     * Both offsets are in pixels and filled by _init_sth; 0 means not computed yet.
     */
    private var yOffset = 0.0f
    private var xOffset = 0.0f
    private var endMargin = 0
    private var startFrontMargin = 0
    private var cornerRadius = 0
    /**
     * A private copy of the caller's list, so clearing it in reset leaves the caller's list
     * untouched.
     */
    private var tasks: MutableList<CPLTask>? = null
    private var taskSize = 0
    /**
     * The position of the task whose neighbour is bound next; it wraps to 0 at taskSize.
     */
    private var taskIndex = 0
    private var _hasTasks = false

    private var animationProgress = 1.0f
    private val handler = RecentlyHandler(this)
    private val rect = Rect()
    private var strategy = "logic_recent_task"

    private val binding = LayoutRecentlyTaskBinding.inflate(LayoutInflater.from(context), this)
    /**
     * layoutFront and layoutBack swap between the two containers after every animation; the
     * animation callbacks only go through these references.
     */
    private var layoutFront = binding.container1
    private var layoutBack = binding.container2

    /**
     * Both cards open the same page, so whichever container is enabled gives the same result.
     */
    init {
        _prepare()
        binding.container1.setOnClickListener {
            openRecentTask()
        }
        binding.container2.setOnClickListener {
            openRecentTask()
        }
    }

    private fun openRecentTask() {
        // Builds the link from the keep_playing string resource with page "task"; the strategy
        // from the last accepted updateTasks goes into the click report.
        val s = ClickWebPageHandler.buildPageUrl(resources?.getString(R.string.keep_playing), page = "task")
        ClickWebPageHandler.openPage(context, s)

        SAUtils.reportClick("xbgame_store", strategy, "recently")
    }

    private fun _prepareLayoutParams() {
        if (!layoutParamsValid) {
            // The cast needs existing FrameLayout params, which the inflated binding gives the
            // containers.
            frontLayoutParams = binding.container1.layoutParams as LayoutParams ?:
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            backLayoutParams = binding.container2.layoutParams as LayoutParams ?:
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        layoutParamsValid =
            frontLayoutParams != null && backLayoutParams != null
    }

    /**
     * Idempotent: runs from init and before every animation start, so a reset view gets its
     * animator back.
     */
    private fun _prepare() {
        if (!layoutParamsValid) {
            _prepareLayoutParams()
        }

        // Recompute the dimensions while any of them is still unset
        if (endMargin == 0 || startFrontMargin == 0) {
            _init_sth()
        } else if (xOffset == 0.0f || yOffset == 0.0f) {
            _init_sth()
        }

        if (animator == null) {
            animator = _createAnimator()
        }

    }

    /**
     * In strict mode the window must also be visible and focused; otherwise any on-screen part of
     * a VISIBLE view is enough.
     */
    fun isViewVisible(strict: Boolean = false): Boolean {
        if (strict) {
            if (windowVisibility != View.VISIBLE) {
                return false
            }

            if (!hasWindowFocus()) {
                return false
            }
        }
        rect.setEmpty()
        return getLocalVisibleRect(rect) && visibility == View.VISIBLE
    }

    fun hasTasks(): Boolean {
        return _hasTasks
    }

    /**
     * All values come from dpToPx; at density 2, cornerRadius is 12 px, both margins and xOffset
     * are 8 px, and dpOf40 is 80 px.
     */
    private fun _init_sth() {
        val dpOf6 = dpToPx(6.0f)
        cornerRadius = dpOf6
        val dpOf4 = dpToPx(4.0f)

        endMargin = dpOf4
        this.startFrontMargin = dpOf4

        val dpOf40 = dpToPx(40.0f)
        xOffset = this.startFrontMargin.toFloat()
        // At density 2: (80 - 8 + 4) * 2 - 40 = 112 px, the largest vertical shift the back card
        // makes.
        yOffset = (dpOf40 - xOffset + xOffset / 2) * 2.0f - dpOf40 / 2.0f
    }

    /**
     * Progress runs from 0 to 1 over 600 ms; this view is both the update and the lifecycle
     * listener.
     */
    private fun _createAnimator(): ValueAnimator {
        interpolator = LinearInterpolator()
        val duration1 = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(600)
        return duration1.also {
            interpolator?.let { it1 -> it.interpolator = it1 }
            it.addUpdateListener(this)
            it.addListener(this)
        }
    }

    /**
     * Needs at least two tasks, because each card shows one; a null, empty or one-item list hides
     * the view and resets it.
     */
    fun updateTasks(list: MutableList<CPLTask>?, strategy: String) {
        handler.removeMessages(1)
        if (list != null && list.size > 1) {
            SAUtils.reportModuleItemView("xbgame_store", strategy, "recently")
            // 就同一个数组，那么就无需更新了
            if (list == tasks) {
                handler.sendEmptyMessageDelayed(1, 2000)
                return
            }

            this.strategy = strategy
            // On Android, cancelling a ValueAnimator also calls onAnimationEnd, so a running
            // animation finishes its card swap before the new tasks are bound.
            if (animator?.isRunning == true) {
                animator?.cancel()
            }
            // Which binder gets list[0] depends on which container is front now; after an odd
            // number of swaps the assignment is reversed.
            if (layoutFront == binding.container1) {
                bindSecondTask(list[0])
                bindFirstTask(list[1])
            } else {
                bindFirstTask(list[0])
                bindSecondTask(list[1])
            }

            tasks = list.toMutableList()
            taskSize = list.size
            taskIndex = 0
            handler.sendEmptyMessageDelayed(1, 2000)
            _hasTasks = true
        } else {
            // visibility is not set back to VISIBLE here or in updateTasks.
            this.visibility = View.GONE

            this.reset()
        }
    }

    /**
     * Cancels the animator and strips its listeners, so no late onAnimationEnd can call _swapCards
     * on the emptied list.
     */
    fun reset() {
        _hasTasks = false

        /** Initialize the list subscript */
        taskSize = 0
        taskIndex = 0

        /** Reset */
        animator?.run {
            cancel()
            removeAllUpdateListeners()
            removeAllListeners()
        }
        animator = null

        tasks?.run {
            // clear() empties this view's own copy of the list passed to updateTasks; the caller's
            // list is left as it was.
            clear()
        }
        tasks = null

        // Only drops message 1; the call after it also removes any other pending message or
        // callback.
        cancel()

        /** Empty all messages */
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * With the LinearInterpolator from _createAnimator, interpolation equals the animated value.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        animationProgress = (animation.animatedValue as Float)
        val interpolation: Float
        if (null == interpolator) {
            interpolation = animationProgress
        } else {
            interpolation = interpolator!!.getInterpolation(animationProgress).toFloat()
        }

        updateFrontView(layoutFront, interpolation)
        updateBackView(layoutBack, interpolation)
    }

    override fun onAnimationStart(animation: Animator) {
        animationProgress = 0.0f
    }

    /**
     * Runs on normal completion and also after cancel; the try keeps a failed swap from reaching
     * the animator's callback chain.
     */
    override fun onAnimationEnd(animation: Animator) {
        animationProgress = 1.0f
        // Lets the next cycle bring its new front card forward again.
        broughtToFront = false
        _prepareLayoutParams()

        try {
            _swapCards()
        } catch (th: java.lang.Exception) {
            th.printStackTrace()
        }
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    /**
     * Stops the 2000 ms loop, so the weakly held handler has no work left while the view is
     * off-window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }

    /**
     * 动画 更新 背面的 View
     */
    private fun updateBackView(
        imageView: View?,
        interpolation: Float
    ) {
        // At density 2 and 0.5 the card sits 56 px up with alpha 0.5 and scale 0.75 x 0.5; at 1 it
        // ends 8 px right and 8 px down at full scale.
        imageView?.run {
            if (interpolation <= 0.5) {
                alpha = 1 - interpolation
                translationY = -yOffset * interpolation
                scaleY = 1 - interpolation
                scaleX = 1 - interpolation * 0.5f
            } else {
                // Alpha stays at 0.5 after the swap; the next cycle's updateFrontView raises it
                // back to 1 by mid-animation.
                alpha = 0.5f
                // This branch starts near -48 px at density 2, so there is a small jump from the
                // first half's end value of -56 px.
                translationY = xOffset - yOffset * (1 - interpolation)
                scaleY = 1 * interpolation
                scaleX = 0.5f + interpolation * 0.5f
            }
            // Only translations are reset in _swapCards; alpha and scale keep their last animated
            // values.
            translationX = xOffset * interpolation
        }
    }

    /**
     * 动画 更新 前面的 View
     */
    private fun updateFrontView(
        view: View?,
        f: Float
    ) {
        // Moves the card up and left by xOffset (8 px at density 2) while raising alpha from 0.5
        // to 1 during the first half.
        view?.run {
            translationX = -xOffset * f
            translationY = -xOffset * f
            if (f <= 0.5) {
                alpha = f + 0.5f
            } else {
                alpha = 1.0f
            }

            // Switches the drawing order halfway, when the moving back card is smallest.
            if (f > 0.5 && !broughtToFront) {
                bringToFront()
                broughtToFront = true
            }
        }
    }

    /**
     * Message 1 starts the card animation and schedules the next one.
     */
    private class RecentlyHandler constructor(view: AnnouncementRecentlyView) :
        Handler(Looper.getMainLooper()) {

        /**
         * Weak, so pending delayed messages don't keep a detached view alive.
         */
        private val viewRef: WeakReference<AnnouncementRecentlyView> = WeakReference(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                viewRef.get()?.let {
                    it.startAnimator()
                }
                // Runs even when startAnimator returned early because the view was hidden, so the
                // 2000 ms loop keeps going while the view is off-screen.
                viewRef.get()?.scheduleNext()
            }
        }

    }

    private fun bindFirstTask(task: CPLTask?) {
        task?.run {
            bindTask(this, binding.titleText1, binding.icon1)
        }
    }

    private fun bindSecondTask(task: CPLTask?) {
        task?.run {
            bindTask(this, binding.titleText2, binding.icon2)
        }
    }

    /**
     * A null logoImageUrl keeps the image the view already had; the title is trimmed before it is
     * shown.
     */
    private fun bindTask(
        task: CPLTask?,
        textView: TextView,
        imageView: ImageView
    ) {
        task?.run {
            textView.text = title?.trim()
            // The offer id "-1" shows the bundled task_going image instead of loading a logo.
            if ("-1" == task.xbOfferId) {
                imageView.setImageResource(R.mipmap.task_going)
            } else {
                task.logoImageUrl?.let {
                    Glide.with(context)
                        .load(it)
                        .placeholder(R.mipmap.ic_task_default)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(cornerRadius)
                        ).into(imageView)
                }
            }
        }
    }

    /**
     * Swaps margins so the two cards trade their offset positions, toggles which container takes
     * clicks, and refills one card with the next task.
     */
    private fun _swapCards() {
        if (frontLayoutParams != null && backLayoutParams != null) {
            if (layoutFront == binding.container1) {
                binding.container1.isEnabled = true
                binding.container2.isEnabled = false
                frontLayoutParams?.run {
                    leftMargin = 0
                    rightMargin = endMargin
                    bottomMargin = startFrontMargin
                }

                backLayoutParams?.run {
                    leftMargin = endMargin
                    rightMargin = 0
                    bottomMargin = 0
                }
                layoutFront = binding.container2
                layoutBack = binding.container1
                // With 3 tasks and taskIndex 0, this gives taskIndex 1 and binds tasks[2]; the
                // next swap gives 2 and binds tasks[0]; the next wraps to 0 and binds tasks[1].
                if (taskSize > 1) {
                    taskIndex ++
                    if (taskIndex >= taskSize) {
                        taskIndex = 0
                    }
                    val i = (taskIndex + 1).let {
                        if (it < taskSize) {
                            it
                        } else {
                            0
                        }
                    }
                    try {
                        // The try covers a list that has shrunk below taskSize.
                        bindSecondTask(tasks?.get(i))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                binding.container1.isEnabled = false
                binding.container2.isEnabled = true
                frontLayoutParams?.run {
                    leftMargin = endMargin
                    rightMargin = 0
                    bottomMargin = 0
                }
                backLayoutParams?.run {
                    leftMargin = 0
                    rightMargin = endMargin
                    bottomMargin = startFrontMargin
                }
                layoutFront = binding.container1
                layoutBack = binding.container2

                if (taskSize > 1) {
                    taskIndex ++
                    if (taskIndex >= taskSize) {
                        taskIndex = 0
                    }

                    val i = (taskIndex + 1).let {
                        if (it < taskSize) {
                            it
                        } else {
                            0
                        }
                    }
                    try {
                        bindFirstTask(tasks?.get(i))
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Assigning the params again makes the new margins apply to the layout.
            frontLayoutParams?.run {
                binding.container1.layoutParams = this
            }

            backLayoutParams?.let {
                binding.container2.layoutParams = it
            }

            // The margins now hold the positions reached by the animation, so the translations go
            // back to zero.
            binding.container1.translationX = 0.0f
            binding.container1.translationY = 0.0f
            binding.container2.translationX = 0.0f
            binding.container2.translationY = 0.0f
        }
    }


    private fun startAnimator() {
        // Skips this cycle while the view is off-screen; the handler still posts the next message.
        if (!isViewVisible()) {
            return
        }
        _prepare()
        animator?.run {
            start()
        }
    }

    private fun cancel() {
        handler.removeMessages(1)
    }

    fun scheduleNext() {
        handler.removeMessages(1)
        // An empty or null list hides the view and stops the loop, because no new message is
        // posted.
        if ((tasks?.size ?: 0) <= 0) {
            this.visibility = View.GONE
            return
        }
        handler.sendEmptyMessageDelayed(1, 2000)
    }


    companion object {
        /**
         * Uses the system display density and rounds half up; 4 dp at density 2.0 gives (8 + 0.5)
         * → 8 px.
         */
        fun dpToPx(dp: Float): Int {
            return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
    }
}
