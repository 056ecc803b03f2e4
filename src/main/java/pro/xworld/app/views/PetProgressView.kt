/*
 * Image view that paints a rounded, gradient-filled bar over a fixed background drawable, its
 * width proportional to progress between 0 and 1. onMeasure stores the size in this class's own
 * fields. Each onDraw first recomputes the bar rect and corner radius, then builds a new gradient
 * paint from that rect, then draws. That order matters because the gradient reads rect.right.
 */
package pro.xworld.app.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.xworld.free.welfare.game.app.io.R

class PetProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    companion object{
        /**
         * Rounds half up. Example: 1.5dp at density 3 gives 4.5 + 0.5, which becomes 5.
         */
        fun dpToPx(dpValue: Float): Int {
            val scale = Resources.getSystem().displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }
    }

    private var cornerRadius: Float = 0f

    private var gradientPaint: Paint? = null

    var progress: Float = 0.0f
        set(value) {
            // Clamps into 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
            field = when {
                value < 0f -> 0f
                value > 1f -> 1f
                else -> value
            }
            postInvalidate()
        }

    private lateinit var rect: RectF

    private var topInset: Float = 0f

    private var startInset: Float = 0f

    private var cornerInset: Float = 0f

    private var endInset: Float = 0f

    /**
     * Inside this class, these names refer to these fields, which onMeasure sets, not View's
     * measured size.
     */
    private var measuredHeight = 0

    private var measuredWidth = 0

    init {
        initialize()
    }

    private fun updateProgressRect() {
        // Example: width 200, startInset 4, endInset 8 and progress 0.5 give right = 4 + 192 * 0.5
        // = 100. Height 30 with cornerInset 6 gives radius 12.
        val height = measuredHeight - cornerInset
        rect = RectF(
            startInset,
            topInset,
            startInset + (measuredWidth - endInset) * progress,
            measuredHeight - topInset
        )
        cornerRadius = height / 2f
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initialize() {
        background =
            context.resources.getDrawable(R.drawable.bg_pet_progress_bg, null)
        rect = RectF(
            0f, 0f, 0f, 0f
        )
        // Insets are fixed px values, computed once from dp.
        topInset = dpToPx(1.5f).toFloat()
        startInset = dpToPx(2f).toFloat()
        cornerInset = dpToPx(3f).toFloat()
        endInset = dpToPx(4f).toFloat()
    }

    private fun createGradient() {
        gradientPaint = Paint().apply {
            color = Color.parseColor("#FB8C26")
            flags = Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
            style = Paint.Style.FILL
            // The gradient runs from x = 0 to the bar's right edge, so the full colour range
            // always spans the filled part. It is rebuilt each draw because that edge moves with
            // progress.
            val right = rect.right.toFloat()
            shader = LinearGradient(
                0f, 0f, right, 0f,
                intArrayOf(
                    Color.parseColor("#FB8C26"),
                    Color.parseColor("#FFF073")
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER)
        // Must precede createGradient, which reads rect.right.
        updateProgressRect()
        createGradient()
        gradientPaint?.also {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, it)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST, and the suggested minimum
        // for UNSPECIFIED. This overrides whatever size super computed.
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        measuredWidth = width
        measuredHeight = height
        setMeasuredDimension(width, height)
    }

}
