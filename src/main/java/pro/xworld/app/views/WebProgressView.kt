/*
 * Runs a loading panel for web content. cpvProgress is driven toward 100 within a maximum
 * duration. The guide panel llGuide bobs up and down with a sweep highlight while it is shown. A
 * separate row shows an icon and text. A main-looper Handler, holding this view weakly, sends two
 * delayed messages. One is a 3-second timeout, armed by showProgress, that hides the guide panel.
 * The other is a 1.8-second hint, armed by setIconAndText with status 1, that resets the icon row
 * to its default loading look. release, which also runs on detach, hides the panel, cancels the
 * animators and clears every pending message.
 */
package pro.xworld.app.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import ui.binding.WebProgressBinding
import com.xworld.free.welfare.game.app.io.R
import java.lang.ref.WeakReference

class WebProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: WebProgressBinding

    /**
     * Set by startLoading or markLoadingStartTime. If it is still 0, the elapsed time is huge, so
     * speedUp is requested on the first progress change.
     */
    private var startTime: Long = 0
    private val handler = ProgressHandler(this)
    private var bounceAnimator: ObjectAnimator? = null
    private var slideAnimator: ObjectAnimator? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = WebProgressBinding.inflate(inflater)
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

private fun onLoadingState() { }
fun onErrorState() { }
    /** 启动进度动画，进度到达 100 时回调 loadFinish */
   fun startProgress(
        maxDurationMs: Int = 60000,
        loadFinish: (() -> Unit)? = null
    ) {
        binding.cpvProgress.setDuration(maxDurationMs)
        binding.cpvProgress.setProgress(100f, true)

        // After 5 seconds since startTime, every change requests speedUp. loadFinish runs on each
        // callback whose progress is at least 100.
        binding.cpvProgress.setOnProgressChangedListener { progress ->
            if (System.currentTimeMillis() - startTime > 5000) binding.cpvProgress.speedUp()
            if (progress >= 100f) loadFinish?.invoke()
        }
    }

    fun startLoading() {
        startTime = System.currentTimeMillis()
        binding.cpvProgress.resume()
    }
    private fun scheduleHint() {
        handler.removeMessages(MSG_HINT)
        handler.sendEmptyMessageDelayed(MSG_HINT, HINT_DELAY)
    }
    fun markLoadingEnabled() {
        binding.cpvProgress.setNeedInvalidate(true)
    }
    /** 状态为 1 时显示引导文案并启动动画，状态为 2 时隐藏 */
    fun setStatus(status: Int, text: String?) {
        if (status == 1) {
            binding.tvGuide.text = text
            showProgress()
            onLoadingState()
        }
        if (status == 2) {
            onErrorState()
            hideProgress()
        }
    }

    /** 取消并释放动画资源 */
    private fun cancelAnimators() {
        bounceAnimator?.apply {
            cancel()
            removeAllListeners()
            removeAllUpdateListeners()
        }
    }

    /** 隐藏进度面板并取消动画 */
   private fun hideProgress() {
        binding.llGuide.visibility = GONE
        cancelAnimators()
        bounceAnimator = null
        cancelSlide()
        removeTimeout()
    }

    /** 显示进度面板并启动循环动画，自动布局后开始滑动 */
    fun showProgress() {
        binding.llGuide.visibility = VISIBLE
        cancelAnimators()

        // Because cancelAnimators keeps the object, repeated showProgress calls reuse one
        // animator; only a hide in between forces a new one.
        if (bounceAnimator == null) {
            // Moves the panel 0 to 10 to 0 px every 800ms, restarting forever.
            bounceAnimator = ObjectAnimator.ofFloat(
                binding.llGuide,
                "translationY",
                0f,
                10f,
                0f
            ).apply {
                interpolator = OvershootInterpolator()
                duration = 800L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
        }

        if (bounceAnimator?.isRunning == true) bounceAnimator?.cancel()
        bounceAnimator?.start()

        startSlide()
        scheduleTimeout()
    }

    /** 取消旧的滑动动画，布局完成后启动新的滑动动画 */
    private fun startSlide() {
        cancelSlide()
        // Deferred until after the next layout, so the x position and widths read in slideOnLayout
        // reflect the panel that was just made visible.
        binding.llGuide.post { slideOnLayout() }
    }

    private fun slideOnLayout() {
        val guideX = binding.llGuide.x
        // Example: guide at x=40, width 300, sweep width 80; the sweep travels from -40 to 340.
        val startX = guideX - binding.ivSweep.width
        val endX = guideX + binding.llGuide.width
        animateTranslationX(startX, endX)
    }

    private fun animateTranslationX(start: Float, end: Float) {
        binding.ivSweep.visibility = VISIBLE
        slideAnimator = ObjectAnimator.ofFloat(
            binding.ivSweep,
            "translationX",
            start,
            end
        ).apply {
            interpolator = AccelerateInterpolator()
            duration = 600L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Also runs when cancelSlide cancels a running slide, because cancel reports
                    // the end before the listeners are removed.
                    binding.ivSweep.visibility = GONE
                }
            })
            start()
        }
    }

    /** 取消并释放滑动动画资源 */
    private fun cancelSlide() {
        slideAnimator?.apply {
            cancel()
            removeAllListeners()
        }
        slideAnimator = null
    }

     fun markLoadingStartTime() {
        startTime = System.currentTimeMillis()
    }

    /** 视图 detach 时移除回调并取消动画 */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }
     /**
      * removeCallbacksAndMessages(null) clears every pending timeout and hint message.
      */
     fun release() {
        hideProgress()
        onLoadingState()
        binding.cpvProgress.setNeedInvalidate(false)
        handler.removeMessages(MSG_HINT)
        handler.removeCallbacksAndMessages(null)
    }
    /**
     * The defaults (status 0, no text) give the loading icon with the text hidden, which is what
     * the hint message applies. Unknown statuses also get the loading icon. Status 1 reverts to
     * that look after 1.8s unless another status 1 call reschedules it.
     */
    fun setIconAndText(status: Int = 0, text: String? = null) {
        val resId = when (status) {
            0 -> R.mipmap.ic_mini_loading
            2 -> R.mipmap.ic_mini_complete
            1 -> R.mipmap.ic_mini_award
            else -> R.mipmap.ic_mini_loading
        }
        binding.ivProgress.setBackgroundResource(resId)

        if (text.isNullOrEmpty()) {
            binding.tvProgress.visibility = GONE
            binding.tvProgress.text = ""
        } else {
            binding.tvProgress.text = text
            binding.tvProgress.visibility = VISIBLE
        }

        if (status == 1) {
            scheduleHint()
        }
    }

    private fun scheduleTimeout() {
        removeTimeout()
        // Restarts the 3-second countdown, so each showProgress pushes the hide back.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DELAY)
    }

    private fun removeTimeout() {
        handler.removeMessages(MSG_TIMEOUT)
    }



    /**
     * The weak reference keeps pending messages from holding a detached view in memory. Once the
     * view is collected, arriving messages do nothing.
     */
    private class ProgressHandler(view: WebProgressView) : Handler(Looper.getMainLooper()) {

        private val viewRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_TIMEOUT) {
                // The nested class can call these private members of the outer view.
                viewRef.get()?.hideProgress()
                viewRef.get()?.onLoadingState()
            }
            if (msg.what == MSG_HINT) {
                viewRef.get()?.setIconAndText()
            }
        }
    }


    companion object {
        /** 超时隐藏时长（毫秒） */
        private const val TIMEOUT_DELAY = 3000L
        private const val HINT_DELAY = 1800L

        private const val MSG_TIMEOUT = 0
        private const val MSG_HINT    = 1
    }
}
