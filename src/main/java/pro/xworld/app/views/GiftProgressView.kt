/*
 * Shows progress as a pie: a translucent black wedge covers the part of a circle that is not yet
 * done and shrinks as progress grows. sweepAngle is recomputed from progress and max whenever
 * either one changes, and it is capped at 360°. The circle's bounds are a square with the measured
 * width as its side, taken in onMeasure.
 */
package pro.xworld.app.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class GiftProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val arcPaint: Paint = Paint()

    private var bounds: RectF? = null

    private var max: Int = 100

    /**
     * Values of zero or below are ignored, which keeps the division in the sweep computation away
     * from zero.
     */
    fun setMax(value: Int) {
        if (value <= 0) return
        max = value
        sweepAngle = min(progress * 360f / max, 360f)
        postInvalidate()
    }

    var progress: Int = 0
        set(value) {
            field = value
            sweepAngle = min(value * 360f / max, 360f)
            postInvalidate()
        }

    private var sweepAngle: Float = min(progress * 360f / max, 360f)

    private fun updateBounds() {
        // Height is set from the width too, so the circle stays round even when the view is taller
        // or shorter.
        this.bounds = RectF(0f, 0f, measuredWidth.toFloat(), measuredWidth.toFloat())
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        this.bounds?.let {
            // The negative sweep goes counter-clockwise from 12 o'clock and covers the rest of the
            // circle. For progress 25 of 100, sweepAngle is 90, so −270° is covered and the first
            // quarter clockwise from the top is left clear.
            canvas.drawArc(it, -90f, -360f + sweepAngle, true, arcPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateBounds()
    }

    init {
        this.arcPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = Color.parseColor("#7f000000")
        }
    }
}
