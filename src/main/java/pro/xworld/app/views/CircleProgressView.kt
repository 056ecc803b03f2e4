/*
 * Renders a ring or partial arc that fills in proportion to a progress value, either at once or
 * animated by a ValueAnimator. setProgress converts the value into currentProgress units and, when
 * animated, starts an animator whose updates go through animatorUpdate and refreshProgress; that
 * path redraws and reports a percentage to the listener. While needInvalidate is false, the
 * animation is paused and a delayed handler message reports 100 when the run would have ended. On
 * the first update after redraws are allowed again, the time spent paused is added to the
 * progress. onMeasure forces a square size and drops the cached sweep gradient on resize, and
 * onDraw builds the inset rectangle and the shader lazily.
 */
package pro.xworld.app.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import com.xworld.free.welfare.game.app.io.R
import java.lang.ref.WeakReference

class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var strokeWidth = 0
    private var progressColor = 0
    private var startAngle = 0
    private var endAngle = 0
    private var backgroundColor = 0
    var showAnimation = false
        private set
    private var duration = 0
    private val useGradient: Boolean
    private var progressPaint: Paint
    private var backgroundPaint: Paint
    /**
     * Units where 100 is a full circle. In ARC mode the upper bound is maxProgress, which can
     * exceed 100.
     */
    private var currentProgress = 0f
    private var maxProgress = 0f
    private val screenWidth = Dimens.screenWidth(context)
    private val screenHeight = Dimens.screenHeight(context)
    private var size = 0
    private val defaultStroke = Dimens.dpToPx(context, 2f)
    private var rectF: RectF? = null
    private var progressCallback: ((Float) -> Unit)? = null

    private var animator: ValueAnimator? = null
    private var targetProgress = 0f
    private var sweepGraident: SweepGradient? = null
    private var matrix: Matrix? = null
    private var initShader = false
    /**
     * While false, refreshProgress pauses the animator instead of redrawing. It starts as true.
     */
    private var needInvalidate = false

    init {
        needInvalidate = true
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyleAttr, 0)
        strokeWidth = ta.getDimension(7, defaultStroke.toFloat()).toInt()
        progressColor = ta.getColor(6, Color.parseColor("#0CACA4"))
        startAngle = ta.getInt(8, -90)
        endAngle = ta.getInt(3, 360)
        backgroundColor = ta.getColor(5, Color.parseColor("#7F000000"))
        showAnimation = ta.getBoolean(0, false)
        duration = ta.getInt(2, 3000)
        useGradient = ta.getBoolean(4, true)
        // A cap value of 0 selects round stroke ends for both paints; any other value selects butt
        // ends.
        val cap = ta.getInt(1, 0)
        ta.recycle()

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@CircleProgressView.strokeWidth.toFloat()
            color = this@CircleProgressView.progressColor
            strokeCap = if (cap == 0) Paint.Cap.ROUND else Paint.Cap.BUTT
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@CircleProgressView.strokeWidth.toFloat()
            color = backgroundColor
            strokeCap = if (cap == 0) Paint.Cap.ROUND else Paint.Cap.BUTT
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setProgress(progress: Float, showAnimation: Boolean) {
        this.showAnimation = showAnimation
        var angleProgress = progress
        // In ARC mode the progress argument is a percentage of the whole arc, whose size is
        // expressed as a percentage of a circle, e.g. -90..360 gives 450 * 100 / 360 = 125.
        if (progressType == PROGRESS_TYPE_ARC) {
            val angle = endAngle - startAngle
            maxProgress = angle * 100 / 360f
            // With -90..360 (maxProgress 125), a progress of 80 becomes 100 units. drawProgress
            // turns that into a 360° sweep, which is 80% of the 450° track.
            angleProgress = progress * maxProgress / 100f
        } else {
            maxProgress = 100f
        }
        //cancel previous animation
        animator?.removeAllUpdateListeners()
        if (animator?.isRunning == true) {
            animator?.cancel()
        }

        if (!showAnimation) {
            currentProgress = angleProgress
            // Immediate updates always draw in the solid progressColor.
            progressPaint.shader = null
            invalidate()
        } else {
            targetProgress = angleProgress
            if (useGradient) {
                initColorShader()
                progressPaint.shader = sweepGraident
            }
            // Drops a completion message still pending from an earlier paused run.
            handler.removeMessages(1)
            startAnimation()
        }
    }

    /**
     * 进度类型
     */
    var progressType = 0

    /**
     * 设置进度条宽度
     * @param width 进度条宽度
     */
    fun setProgressWidth(width: Int) {
        strokeWidth = width
        progressPaint.strokeWidth = strokeWidth.toFloat()
        backgroundPaint.strokeWidth = strokeWidth.toFloat()
        // Clearing rectF makes onDraw rebuild the inset rectangle for the new width. No redraw is
        // requested here.
        rectF = null
    }

    fun setBackgroundCircleColor(color: Int) {
        backgroundColor = color
        backgroundPaint.color = color
        invalidate()
    }

    /**
     * 设置进度条颜色
     * @param color 颜色
     */
    fun setProgressColor(color: Int) {
        progressColor = color
        // No redraw is requested, and the cached sweep gradient keeps the color it was built with.
        progressPaint.color = progressColor
    }

    /**
     * 简单设置动画时长
     * @param duration
     */
    fun setDuration(duration: Int) {
        // Used by the next startAnimation and by the pause arithmetic in refreshProgress. An
        // animator that is already running keeps its own duration.
        this.duration = duration
    }

    /**
     * 设置起始角度
     * @param startAngle
     */
    fun setStartAngle(startAngle: Int) {
        // Read by drawProgress, and in ARC mode by the next setProgress. No redraw is requested.
        this.startAngle = startAngle
    }

    /**
     * 设置结束角度，在弧形时有效
     * @param endAngle
     */
    fun setEndAngle(endAngle: Int) {
        this.endAngle = endAngle
    }

    /**
     * 设置结束点的样式
     * @param cap Paint.Cap.Round/Paint.Cap.Butt
     */
    fun setCap(cap: Paint.Cap) {
        progressPaint.strokeCap = cap
        backgroundPaint.strokeCap = cap
    }

    fun setNeedInvalidate(needInvalidate: Boolean) {
        this.needInvalidate = needInvalidate
        // Turning redraws off takes effect on the next animation update, which pauses the
        // animator. Turning them on resumes only an animation whose animator is still running.
        if (needInvalidate && isAnimating()) {
            resumeAnimation()
        }
    }

    /**
     * 画背景
     */
    private fun drawBackground(canvas: Canvas) {
       val center = size / 2f
        // The radius leaves half the stroke inside the view: size 200 and stroke 10 give a radius
        // of 95, so the stroke's outer edge touches the bounds.
        canvas.drawCircle(center, center, center - strokeWidth / 2f, backgroundPaint)
    }

    /**
     * 绘制进度
     * @param canvas
     */
    private fun drawProgress(canvas: Canvas) {
        // rectF is built in onDraw, so nothing is drawn if this runs before that.
        val rect = rectF ?: return
        when (progressType) {
            PROGRESS_TYPE_CIRCLE -> {
                // 3.6 degrees per unit, so 25 sweeps 90° clockwise from startAngle.
                val angle = currentProgress * 360 / 100
                canvas.drawArc(
                    rect, startAngle.toFloat(),
                    angle, false, progressPaint
                )
            }

            PROGRESS_TYPE_ARC -> {
                val arcAngle = endAngle - startAngle
                // The full track is drawn in backgroundPaint first, and the progress arc is drawn
                // over it from the same start angle.
                canvas.drawArc(
                    rect, startAngle.toFloat(),
                    arcAngle.toFloat(), false, backgroundPaint
                )
                val progressAngle = currentProgress * 360 / 100
                canvas.drawArc(
                    rect, startAngle.toFloat(),
                    progressAngle, false, progressPaint
                )
            }
        }
    }

    private fun equalsOrNot(percent: Float) {
        // The catch-up offset is cleared once 100 is reached, so a later run does not inherit it.
        if (percent >= 100f) {
            lastanimation = 0f
        }
        progressCallback?.invoke(percent)
    }

    private var lastslider = 0L
    private var lastanimation = 0f

    /**
     * 逐帧刷新
     */
    private fun refreshProgress() {
        if (!needInvalidate) {
            // 暂停动画，到预计结束时间再通知完成
            pauseAnimation()
            // While paused, the listener still receives the current percentage, and the remaining
            // time is scheduled as a delayed completion.
            val percent = currentProgress * 100 / maxProgress
            equalsOrNot(percent)
            lastslider = System.currentTimeMillis()
            // The remaining share of the duration: with 3000 ms, maxProgress 100 and
            // currentProgress 40, the delay is 3000 - 1200 = 1800 ms before the handler reports
            // 100.
            val delay = duration.toLong() - (currentProgress * duration / maxProgress).toLong()
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, delay)
            return
        }
        if (lastslider > 0) {
            // 补上暂停期间流逝的进度
            val difference = System.currentTimeMillis() - lastslider
            // Time spent paused is converted to progress at the animation's rate: 600 ms at 3000
            // ms with maxProgress 100 gives 20 units.
            val slider = difference.toFloat() / duration * maxProgress
            // Limits the catch-up progress so it does not pass maxProgress.
            val s = slider.coerceAtMost(maxProgress - currentProgress)
            // The amount is kept in lastanimation because animatorUpdate adds it to every later
            // animated value, while the animator itself resumes from where it was paused.
            lastanimation += s
            currentProgress += s
            lastslider = 0
        }

        invalidate()
        equalsOrNot(currentProgress * 100 / maxProgress)
        // At the end the animator is paused rather than ended, so it remains until reset or the
        // next setProgress.
        if (currentProgress >= maxProgress && animator?.isRunning == true) {
            pauseAnimation()
        }
    }

    fun setOnProgressChangedListener(forward: ((Float) -> Unit)?) {
        progressCallback = forward
    }

    /**
     * Detaches the animator and the listener and drops every queued handler message. With exit
     * false, the drawn progress stays as it was.
     */
    fun reset(exit: Boolean) {
        try {
            animator?.let {
                it.removeAllUpdateListeners()
                it.cancel()
            }
        } catch (e: Exception) {
        }
        animator = null
        progressCallback = null
        handler.removeMessages(1)
        handler.removeCallbacksAndMessages(null)
        lastslider = 0
        lastanimation = 0f
        if (exit) {
            currentProgress = 0f
            invalidate()
        }
    }

    private fun isAnimating(): Boolean {
        return showAnimation && animator?.isRunning == true
    }

    /**
     * 开始动画
     */
    private fun startAnimation() {
        animator?.removeAllUpdateListeners()
        lastslider = 0L
        lastanimation = 0f
        if (!showAnimation) return
        // Keeps the percentage divisions in refreshProgress away from a zero divisor.
        if (maxProgress <= 0) {
            maxProgress = 100f
        }
        // Given a single value, the animator runs from 0 to targetProgress, so each animated run
        // starts from an empty ring.
        animator = ValueAnimator.ofFloat(targetProgress)
        animator?.apply {
            this.duration = this@CircleProgressView.duration.toLong()
            interpolator = LinearInterpolator()
            addUpdateListener(animatorUpdate)
            start()
        }
    }

    /** Starts the progress animation, or resumes it where it was paused. */
    fun resume() = resumeAnimation()

    fun pause() = pauseAnimation()

    /** Runs the rest of the current animation four times faster; once per animation. */
    fun speedUp() {
        val anim = animator ?: return
        // A sped-up animator has a duration shorter than the configured one, so later calls return
        // here.
        if (!anim.isRunning || anim.duration < duration) return
        // animatedValue excludes lastanimation, and animatorUpdate adds that offset back. A 3000
        // ms run that has played for 1000 ms leaves 2000 ms, so the new run lasts 500 ms.
        val from = anim.animatedValue as Float
        val left = anim.duration - anim.currentPlayTime
        anim.removeAllUpdateListeners()
        anim.cancel()
        animator = ValueAnimator.ofFloat(from, targetProgress).apply {
            this.duration = left / 4
            interpolator = LinearInterpolator()
            addUpdateListener(animatorUpdate)
            start()
        }
    }

    private fun pauseAnimation() {
        handler.removeMessages(1)
        if (!showAnimation) return
        // The pending completion message is removed first, and pause is called only on an animator
        // that is not already paused.
        animator?.takeUnless {
            it.isPaused
        }?.pause()
    }

    private fun resumeAnimation() {
        handler.removeMessages(1)
        if (!showAnimation) return
        // A running animator is kept and resumed if paused. run returns Unit, so job starts a new
        // run from 0 only when no animator is running.
        val state = animator?.takeUnless {
            !it.isRunning
        }
        val job = {
            startAnimation()
        }
        state?.run {
            if (isPaused) {
                resume()
            }
        } ?: job()
    }

    private fun initColorShader() {
        if (matrix == null) {
            matrix = Matrix()
            // The rotation is about the centre, and it is rebuilt only after onMeasure clears
            // matrix on a size change.
            matrix?.setRotate(-93f, size / 2f, size / 2f)
        }
        if (sweepGraident == null) {
            // The shader is cached with the current size; onMeasure drops it when the size
            // changes, but a later change of progressColor is not reflected.
            sweepGraident = SweepGradient(
                size / 2f, size / 2f, intArrayOf(
                    Color.parseColor("#26D0C6"),
                    Color.parseColor("#26D0C6"),
                    progressColor
                ), null
            )
            sweepGraident?.setLocalMatrix(matrix)
        }
    }

    private fun initShaderIfNeeded() {
        if (!useGradient) return
        // initShader makes this run once per view. Later shader changes happen through setProgress
        // or onMeasure.
        if (initShader) return
        initShader = true
        initColorShader()
        progressPaint.shader = sweepGraident
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (rectF == null) {
            // The rectangle is inset by half the stroke so the arc fits inside the size square. It
            // is built once and cleared only by setProgressWidth.
            rectF = RectF(
                strokeWidth / 2f,
                strokeWidth / 2f,
                size - strokeWidth / 2f,
                size - strokeWidth / 2f,
            )
        }
        initShaderIfNeeded()
        when (progressType) {
            PROGRESS_TYPE_CIRCLE -> {
                drawBackground(canvas)
                drawProgress(canvas)
            }

            PROGRESS_TYPE_ARC -> {
                // ARC mode draws its own track inside drawProgress, so no background circle is
                // drawn here.
                drawProgress(canvas)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measureWidth(widthMeasureSpec)
        val height = measureHeight(heightMeasureSpec)
        // The view is a square whose side is the smaller of the two measured dimensions.
        val selectSize = width.coerceAtMost(height)
        val resized = selectSize != size
        size = selectSize
        if (resized) {
            matrix = null
            sweepGraident = null
            // The gradient is rebuilt only if one is currently in use, so solid-color progress
            // stays solid.
            if (progressPaint.shader != null) {
                initColorShader()
                progressPaint.shader = sweepGraident
            }
        }
        setMeasuredDimension(selectSize, selectSize)
        initShaderIfNeeded()
    }

    /**
     * 测量宽度
     * @param measureSpec
     * @return
     */
    private fun measureWidth(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.AT_MOST -> {
                // Under AT_MOST, the width is twice the default stroke (4 dp), whatever space is
                // available.
                defaultStroke * 2
            }

            // Under EXACTLY, the given size is used but never less than strokeWidth.
            MeasureSpec.EXACTLY -> specSize.coerceAtLeast(strokeWidth)

            MeasureSpec.UNSPECIFIED -> {
                // Under UNSPECIFIED, the full screen width is used.
                screenWidth
            }

            else -> {
                screenWidth
            }
        }
    }

    /**
     * 测量高度
     * @param measureSpec
     * @return
     */
    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        return when (specMode) {
            MeasureSpec.AT_MOST -> {
                2 * defaultStroke
            }

            MeasureSpec.EXACTLY -> specSize.coerceAtLeast(strokeWidth)

            MeasureSpec.UNSPECIFIED -> {
                screenHeight
            }

            else -> {
                screenHeight
            }
        }
    }

    private val animatorUpdate = ValueAnimator.AnimatorUpdateListener { animator: ValueAnimator ->
        currentProgress = lastanimation + animator.animatedValue as Float
        refreshProgress()
    }

    private val handler = ProgressHandler(this)

    companion object Dimens {
        const val PROGRESS_TYPE_CIRCLE = 0
        const val PROGRESS_TYPE_ARC = 1

        fun dpToPx(context: Context, dp: Float): Int {
            val displayMetrics = context.resources.displayMetrics
            // The result is truncated, not rounded: 2 dp at density 2.625 gives 5.25, which
            // becomes 5 px.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()
        }

        fun screenWidth(context: Context): Int {
            val displayMetrics = context.resources.displayMetrics
            return displayMetrics.widthPixels
        }

        fun screenHeight(context: Context): Int {
            val displayMetrics = context.resources.displayMetrics
            return displayMetrics.heightPixels
        }
    }

    /**
     * Runs on the main looper and holds the view only weakly, so a delayed completion does not
     * keep the view reachable. Any message it handles reports 100 percent, whatever its what
     * value; if the view has been collected, the message does nothing.
     */
    class ProgressHandler(view: CircleProgressView) : Handler(Looper.getMainLooper()) {
        val ref: WeakReference<CircleProgressView>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ref.get()?.let {
                it.equalsOrNot(100f)
                removeMessages(1)
            }
        }

        init {
            ref = WeakReference(view)
        }
    }
}
