/*
 * Draws a polyline through the points array as a stroked line, then fills the area between that
 * polyline and the bottom of the view with a vertical gradient. onMeasure stores the view size.
 * drawFill uses that size for the bottom corners, and initFillPaint uses the height for the
 * gradient. onDraw draws only while hasData is true. reset clears hasData along with the line
 * paint and path and requests a redraw; it also runs whenever the view leaves its window.
 */
package pro.xworld.app.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class BrokenLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var viewHeight = 0
    private val lineColor = "#FF2DCE6D"
    private val gradientStartColor = "#452DCE6D"
    private val gradientEndColor = "#002DCE6D"
    private var currentPoint: Point? = null
    private var dataValues: Array<Double>? = null
    private var fillPaint: Paint? = null
    private var fillPath: Path? = null
    private var lastFlag: Boolean? = null
    private var linePaint: Paint? = null
    private var linePath: Path? = null
    private var viewWidth = 0

    private var maxPoints = 6

    /**
     * Points in view pixels, joined in array order. drawLine and drawFill both read the first
     * element, so the array must not be empty when they run.
     */
    private var points = arrayOf<Point>()
    private var currentY: Float? = 0f

    init {
        initPaths()
    }

    /******************************************* public methods  */
    private var hasData = false

    /**
     * After this, onDraw returns before drawing anything until hasData is set again.
     */
    fun reset() {
        linePaint?.reset()
        linePaint?.color = Color.TRANSPARENT
        linePath?.reset()

        hasData = false
        dataValues = null
        lastFlag = null
        invalidate()
    }

    /**
     * The paint and path are rebuilt on every call, so a change to points shows up on the next
     * draw.
     */
    fun drawLine(canvas: Canvas) {
        initLinePaint()
        linePath = Path()
        currentPoint = points[0]
        currentY = currentPoint!!.y.toFloat()
        linePath!!.moveTo(currentPoint!!.x.toFloat(), currentY!!)
        val l = points.size
        for (i in 1 until l) {
            currentPoint = points[i]
            val y = currentPoint!!.y.toFloat()
            linePath!!.lineTo(currentPoint!!.x.toFloat(), y)
        }
        canvas.drawPath(linePath!!, linePaint!!)
    }

    fun drawFill(canvas: Canvas) {
        // The fill paint is recreated on each draw so that its gradient spans the viewHeight
        // measured at that moment.
        initFillPaint()
        fillPath = Path()
        currentPoint = points[0]
        fillPath!!.moveTo(currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat())
        val l = points.size
        for (i in 1 until l) {
            currentPoint = points[i]
            fillPath!!.lineTo(
                currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat()
            )
        }
        // These two segments run from the last point to the bottom-right corner and then to the
        // bottom-left corner. Filling closes the shape back to the first point, so the area
        // between the line and the bottom edge is painted.
        fillPath!!.lineTo(viewWidth.toFloat(), viewHeight.toFloat())
        fillPath!!.lineTo(0F, viewHeight.toFloat())
        canvas.drawPath(fillPath!!, fillPaint!!)
    }

    /******************************************* private methods  */
    private fun initPaths() {
        initLinePaint()
        initFillPaint()
        linePath = Path()
        fillPath = Path()
    }

    private fun initLinePaint() {
        linePaint = Paint().apply {
            color = Color.parseColor(lineColor)
            flags = Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = Dimens.dpToPx(1.4f).toFloat()
        }
    }

    private fun initFillPaint() {
        fillPaint = Paint().apply {
            color = Color.parseColor(lineColor)
            flags = Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
            style = Paint.Style.FILL
            // The gradient keeps the RGB of lineColor, and the end color has zero alpha, so the
            // fill fades out toward y = viewHeight. Built from init, viewHeight is still 0 and the
            // gradient has no height until drawFill rebuilds it after measuring.
            shader = LinearGradient(
                0f,
                0f,
                0f,
                viewHeight.toFloat(),
                intArrayOf(Color.parseColor(gradientStartColor), Color.parseColor(gradientEndColor)),
                floatArrayOf(0f, 1.0f),
                Shader.TileMode.CLAMP
            )
        }
    }

    companion object Dimens {
        /**
         * Rounds to the nearest pixel: 1.4 dp at density 2.0 gives 2.8 + 0.5 = 3.3, truncated to
         * 3. It reads the system display metrics, not the view's context.
         */
        fun dpToPx(dp: Float): Int {
            val scale = Resources.getSystem().displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }
    }

    /******************************************* override methods  */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!hasData) return
        canvas.drawColor(0, PorterDuff.Mode.SRC_OVER)
        // The line is drawn first, so the translucent fill is painted over the stroke.
        drawLine(canvas)
        drawFill(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the suggested minimum
        // for UNSPECIFIED.
        viewWidth = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        viewHeight = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(viewWidth, viewHeight)
    }
}
