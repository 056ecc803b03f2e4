/*
 * Draws a gauge as two round-capped stroked arcs in a square sized by the view's width: a faint
 * track and a coloured progress arc. onMeasure builds arcRect, the progress setter turns
 * progress/max into sweepAngle, and onDraw draws both arcs. Only the progress setter recomputes
 * sweepAngle, so max should be set before progress.
 */
package pro.xworld.app.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.min

class PetLevelProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var strokeWidth: Float = 15.0f
    /**
     * Stays 7.5 px even though init later changes strokeWidth.
     */
    private var padding: Float = 15.0f / 2

    private val backgroundPaint: Paint
    private val progressPaint: Paint

    var max: Int = 6000
        set(value) {
            field = value
            postInvalidate()
        }

    var progress: Int = 50
        set(value) {
            field = value
            // The sweepable span is 180 - 2 * 15 = 150 degrees. With max 6000 and progress 3000,
            // sweepAngle is 0.5 * 150 = 75; progress above max is capped at 150.
            val sweptableAngle = 180.0f - gapAngle * 2
            sweepAngle = min(
                (value / max.toFloat()) * sweptableAngle, sweptableAngle
            )
            postInvalidate()
        }

    private var gapAngle = 15.0f
    private var sweepAngle = 0.0f
    private var arcRect: RectF? = null

    init {

        // Replaces the 15 px default with 5dp converted to px.
        strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            5f,
            resources.displayMetrics
        )

        backgroundPaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = this@PetLevelProgressView.strokeWidth
            strokeCap = Paint.Cap.ROUND
            color = Color.parseColor("#21FFFFFF")
        }

        // The copy keeps the style, width, cap and anti-aliasing; only the colour changes.
        progressPaint = Paint(backgroundPaint).apply {
            color = Color.parseColor("#1EDCF0")
        }
    }

    private fun updateArcRect() {
        // Uses measuredWidth for both right and bottom, so the arc's bounding box is square, inset
        // by padding on each side.
        arcRect = RectF(padding, padding, measuredWidth - padding, measuredWidth - padding)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // arcRect is null until the first measure pass, so nothing is drawn before then.
        arcRect?.also {
            // Both arcs start at -195 degrees and sweep in the negative direction. The track
            // covers 150 degrees, ending at -345, and the progress arc covers sweepAngle of it
            // from the same start.
            canvas.drawArc(it, -180.0f - gapAngle, gapAngle * 2 - 180.0f, false, backgroundPaint)
            canvas.drawArc(it,-180.0f - gapAngle, -sweepAngle, false, progressPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateArcRect()
    }

}
