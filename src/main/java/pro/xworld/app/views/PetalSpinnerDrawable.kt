/*
 * Draws a loading spinner of twelve capsule-shaped petals around the bounds' centre, each more
 * opaque than the one before. A repeating animator feeds onAnimationUpdate, which stores a
 * rotation snapped to 30-degree steps and requests a redraw. draw then turns the whole ring by
 * that rotation. start and stop attach and detach the update listener.
 */
package pro.xworld.app.views

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

class PetalSpinnerDrawable(color: Int = Color.parseColor("#FFDDE5F3")): Drawable(), Animatable, ValueAnimator.AnimatorUpdateListener {

    private var animator = animator()
    private var rotation:Int = 0
    private var cachedWidth = 0
    private var cachedHeight = 0

    private  val petalPath = Path()
    private val paint = Paint()


    init {
        setPaint(color)
    }

    /**
     * The value climbs linearly from 30 to 3600 (a null interpolator means linear) over 10 s and
     * then restarts. That is ten full turns, moving one 30-degree step about every 84 ms.
     */
    private fun animator(): ValueAnimator {
        val animator = ValueAnimator.ofInt(30, 3600)
        animator.duration = 10000
        animator.interpolator = null
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        return animator
    }


    private fun setPaint(color: Int){
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val width = bounds.width()
        val height = bounds.height()


        // Petal size follows the width and is never below 1 px. For example, a width of 220 gives
        // r = 10.
        val r = 1f.coerceAtLeast(width / 22f)
        // The path is rebuilt only when the bounds size changes.
        if (cachedWidth != width || cachedHeight != height) {
            petalPath.reset()

            // A circle, a rectangle and a second circle join into a capsule 2r tall, centred
            // vertically. With width 220 and r = 10 it spans x from 160 to 220.
            petalPath.addCircle(width - r, height / 2f, r, Path.Direction.CW)
            petalPath.addRect(width - 5 * r, height / 2f - r, width - r, height / 2f + r, Path.Direction.CW)
            petalPath.addCircle(width - 5 * r, height / 2f, r, Path.Direction.CW)

            cachedWidth = width
            cachedHeight = height
        }

        canvas.save()
        canvas.rotate(rotation.toFloat(), width / 2f, height / 2f)

        for (i in 0..11) {
            // Alpha rises from 85 (i = 0) to 255 (i = 10) and stays 255 at i = 11, giving the fading
            // tail; this overrides any alpha set through setAlpha.
            paint.alpha = ((i + 5) * 255 / 15).coerceAtMost(255)
            // The turns add up inside save/restore: 12 × 30 = 360 degrees, so the first petal
            // lands at rotation + 30.
            canvas.rotate(30f, width / 2f, height / 2f)
            canvas.drawPath(petalPath, paint)
        }

        canvas.restore()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun isRunning(): Boolean {
        return animator.isRunning
    }

    override fun start() {
        if (!animator.isRunning) {
            // The listener is added only when the animator is stopped, so repeated start calls add
            // no duplicates.
            animator.addUpdateListener(this)
            animator.start()
        }
    }

    override fun stop() {
        if (animator.isRunning) {
            animator.removeAllListeners()
            animator.removeAllUpdateListeners()
            animator.cancel()
        }
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Int
        // Integer division floors to a multiple of 30, so 47 becomes 30 and 89 becomes 60.
        rotation = value / 30 * 30
        invalidateSelf()
    }

}
