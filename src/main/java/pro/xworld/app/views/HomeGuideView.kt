/*
 * Draws a seven-vertex polyline with a gradient-filled area under it, and animates it in at a
 * fixed pace. A main-thread Handler invalidates the view every 20 ms until finished is set. Each
 * resulting onDraw adds one eighth of the current segment to linePath and one strip to fillPath,
 * so the six segments take 48 drawn frames. Points come from a 113 by 110 grid scaled by the size
 * found in onMeasure. start() rebuilds the paints and paths through initialize() before the first
 * step is drawn.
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
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View

/**
 * 主页引导动画 View。
 *
 * 路径分两段绘制：
 *  - [drawAnimatedStep]：逐段动画，按 [points] 线性插值，同步绘制线条 + 渐变填充段。
 *  - [drawOutline]：终点停留态，重绘完整折线（渐变线色由 [setupLinePaint] 动态设置），
 *    配合 [drawFill] 绘制的填充路径，形成封闭区域。
 * [reset] 时清理这些状态。
 */
class HomeGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Measured size in pixels, set in onMeasure; every point, the fill gradient and the fill's
     * lower edge are derived from it.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    private var linePath: Path? = null
    private var linePaint: Paint? = null

    private var fillPath: Path? = null
    private var fillPaint: Paint? = null

    /**
     * The seven vertices, filled by initPoints; segment i runs from points[i] to points[i + 1],
     * giving six segments.
     */
    private val points = arrayOfNulls<Point>(7)

    /**
     * Scratch reference used while building or walking points; it carries no state between calls.
     */
    private var currentPoint: Point? = null
    /**
     * Ends of the segment being animated; drawAnimatedStep moves them on after its eighth step,
     * and initPoints points them back at the first segment.
     */
    private var startPoint: Point? = null
    private var endPoint: Point? = null

    /**
     * animating is set by start() and gates all drawing; finished is set after the last segment
     * and switches onDraw and the handler loop to the final state; clearPending is set by reset()
     * and consumed by the next onDraw.
     */
    private var animating = false
    private var finished = false
    private var clearPending = false

    /**
     * segmentIndex is the index in points of the current segment's start; stepCount counts steps
     * drawn in that segment and is 0 to 7 between frames, as it returns to 0 on the eighth.
     */
    private var segmentIndex = 0
    private var stepCount = 0

    // 填充区域下边线 y = a * x + b（从底部向上计算）的斜率与截距
    var a = 0f
    var b = 0f

    init {
        // viewHeight is still 0 here, so the fill gradient made now spans no height until start()
        // rebuilds the fill paint after measuring.
        initialize()
    }

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each message with this code invalidates once and re-posts itself 20 ms later; once
            // finished is true the loop stops and clears the queue.
            if (msg.what == 0x4d2) {
                if (!finished) {
                    invalidate()
                    sendEmptyMessageDelayed(0x4d2, 20)
                } else {
                    cancelMessages()
                }
            }
        }
    }

    private fun cancelMessages() {
        handler.removeMessages(0x4d2)
        // Drops every pending message and callback on this handler, not only the redraw message.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the redraw loop and returns the view to its initial state when it leaves the
        // window.
        reset()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (clearPending) {
            clearPending = false
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER)
        }
        // Before start() or after reset(), nothing else is drawn.
        if (!animating) return
        if (!finished) {
            drawAnimatedStep(canvas)
            // The frame that sets finished still holds the strips, so the final shape is drawn
            // alone on the next frame.
            if (finished) {
                invalidate()
                return
            }
        }
        // Reached only when finished was already true on entry, so each later onDraw draws the
        // complete shape.
        drawComplete(canvas)
    }

    private fun drawComplete(canvas: Canvas) {
        if (!finished) return
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER)
        // Fill goes first so the outline is painted over it.
        drawFill(canvas)
        drawOutline(canvas)
    }

    private fun drawAnimatedStep(canvas: Canvas) {
        setupLinePaint()
        if (fillPath == null) fillPath = Path()
        if (fillPaint == null) createFillPaint()

        // The first step of each segment moves both paths to the segment start; earlier steps stay
        // in the paths, so every frame redraws the whole line so far and all strips.
        if (stepCount == 0) {
            linePath!!.moveTo(startPoint!!.x.toFloat(), startPoint!!.y.toFloat())
            fillPath!!.moveTo(startPoint!!.x.toFloat(), startPoint!!.y.toFloat())
        }

        stepCount++
        val dx = endPoint!!.x - startPoint!!.x
        val dy = startPoint!!.y - endPoint!!.y
        // For a 226 by 220 view the first segment runs from (3, 0) to (10, 42), so dx = 7 and dy =
        // -42; at step 4, stepX = (28 / 8f).toInt() = 3 and stepY = (-42 * 3 / 7f).toInt() = -18,
        // giving (6, 18). dy is start minus end, so subtracting stepY moves toward the end's y.
        val stepX = (stepCount * dx / 8f).toInt()
        val stepY = (dy * stepX / dx.toFloat()).toInt()

        linePath!!.lineTo((startPoint!!.x + stepX).toFloat(), (startPoint!!.y - stepY).toFloat())
        canvas.drawPath(linePath!!, linePaint!!)
        drawFillSegment(canvas, dx, dy, stepX, stepY)

        // The eighth step lands on the end point, and stepCount returns to 0 so the next frame
        // opens the next segment with a moveTo; after segment 5, the last, finished is set
        // instead.
        if (stepCount == 8) {
            linePath!!.lineTo(endPoint!!.x.toFloat(), endPoint!!.y.toFloat())
            fillPath!!.lineTo(endPoint!!.x.toFloat(), endPoint!!.y.toFloat())
            stepCount = 0
            segmentIndex++
            if (segmentIndex < points.size - 1) {
                startPoint = points[segmentIndex]
                endPoint = points[segmentIndex + 1]
            } else {
                segmentIndex = 0
                finished = true
            }
        }
    }

    private fun drawOutline(canvas: Canvas) {
        setupLinePaint()
        currentPoint = points[0]
        linePath!!.moveTo(currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat())
        // Walks all seven points, so the outline matches what the six animated segments drew.
        for (i in 1 until points.size) {
            currentPoint = points[i]
            linePath!!.lineTo(currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat())
        }
        canvas.drawPath(linePath!!, linePaint!!)
    }

    private fun drawFillSegment(canvas: Canvas, dx: Int, dy: Int, stepX: Int, stepY: Int) {
        if (fillPath == null) fillPath = Path()
        if (fillPaint == null) createFillPaint()

        // a and b make the lower edge run on screen from (3, 48H/110) to (W - 5, H - 1): at x = 3,
        // a * 3 + b = H - 48H/110, and at x = W - 5 it equals 1. For 226 by 220, a = -123 / 218 ≈
        // -0.564 and the edge starts at y 96. Each is computed only while still 0.
        if (a == 0f) {
            a = (1f - viewHeight + viewHeight * 48f / 110) / (viewWidth - 3 - 5)
        }
        if (b == 0f) {
            b = viewHeight - viewHeight * 48f / 110 - 3 * a
        }

        // Each call adds one quad: down from the new top point to the lower edge, back along the
        // edge to the previous step's x, then up to the previous top point, where the next strip
        // continues.
        val x1 = (startPoint!!.x + stepX).toFloat()
        val y1 = (startPoint!!.y - stepY).toFloat()
        fillPath!!.lineTo(x1, y1)
        fillPath!!.lineTo(x1, viewHeight - (a * x1 + b))

        // prevStep repeats the stepX formula for stepCount - 1, so neighbouring strips share an
        // edge; on step 1 it is 0 and the strip starts at the segment start.
        val prevStep = ((stepCount - 1) * dx / 8f).toInt()
        val x2 = (startPoint!!.x + prevStep).toFloat()
        fillPath!!.lineTo(x2, viewHeight - (a * x2 + b))
        fillPath!!.lineTo(x2, (startPoint!!.y - (dy * prevStep / dx.toFloat()).toInt()).toFloat())
        canvas.drawPath(fillPath!!, fillPaint!!)
    }

    private fun drawFill(canvas: Canvas) {
        // A new path each call, so the fill holds only the outline points and the two edge points
        // below.
        fillPath = Path()
        if (fillPaint == null) createFillPaint()
        if (points[0] == null) initPoints()

        currentPoint = points[0]
        fillPath!!.moveTo(currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat())
        for (i in 1 until points.size) {
            currentPoint = points[i]
            fillPath!!.lineTo(currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat())
        }
        // These two points trace the same lower edge as a and b, from its right end back to its
        // left; the FILL style closes the shape back to points[0].
        fillPath!!.lineTo((viewWidth - 5).toFloat(), (viewHeight - 1).toFloat())
        fillPath!!.lineTo(3f, 48f * viewHeight / 110f)
        canvas.drawPath(fillPath!!, fillPaint!!)
    }

    private fun initialize() {
        createLinePaint()
        createFillPaint()
        // Fresh paths drop anything drawn before, so start() begins from an empty shape.
        linePath = Path()
        fillPath = Path()
    }

    private fun createLinePaint() {
        linePaint = Paint().apply {
            color = Color.parseColor("#FF01050E")
            flags = Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(1.5f).toFloat()
        }
    }

    /**
     * Called at every draw step; it sets color, style, xfermode and shader each time, since
     * reset() clears this paint.
     */
    private fun setupLinePaint() {
        if (points[0] == null) initPoints()
        linePaint!!.apply {
            color = Color.parseColor("#FF01050E")
            style = Paint.Style.STROKE
            xfermode = null
            // The gradient runs from the first vertex to the last, which is why points must be
            // filled first.
            shader = LinearGradient(
                points[0]!!.x.toFloat(), points[0]!!.y.toFloat(),
                points[6]!!.x.toFloat(), points[6]!!.y.toFloat(),
                intArrayOf(
                    Color.parseColor("#FF01050E"),
                    Color.parseColor("#FF01050E"),
                    Color.parseColor("#FF01050E"),
                ),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        if (linePath == null) {
            linePath = Path().apply { startPoint?.let { moveTo(it.x.toFloat(), it.y.toFloat()) } }
        }
    }

    private fun createFillPaint() {
        fillPaint = Paint().apply {
            color = Color.parseColor("#FF01050E")
            flags = Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
            style = Paint.Style.FILL
            // Vertical gradient from 0 to viewHeight as known when this paint is built.
            shader = LinearGradient(
                0f, 0f, 0f, viewHeight.toFloat(),
                intArrayOf(
                    Color.parseColor("#FF239E66"),
                    Color.parseColor("#00239E66")
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, so this is the space the
        // parent offers.
        viewWidth = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        viewHeight = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        // Every measure pass recomputes the points and puts segmentIndex, startPoint and endPoint
        // back at the first segment; stepCount is left as is.
        initPoints()
        setMeasuredDimension(viewWidth, viewHeight)
    }

    /**
     * For 226 by 220 the points are (3,0), (10,42), (52,6), (86,62), (108,48), (142,78) and
     * (221,28); only points[0] x and points[6] x are fixed in pixels, 3 from the left and 5 from
     * the right.
     */
    private fun initPoints() {
        currentPoint = Point(3, 0)
        points[0] = currentPoint
        // startPoint and endPoint are separate Point objects equal to points[0] and points[1].
        startPoint = Point(3, 0)

        val w = 113f
        val h = 110f
        currentPoint = Point((5f * viewWidth / w).toInt(), (21f * viewHeight / h).toInt())
        points[1] = currentPoint
        endPoint = Point((5f * viewWidth / w).toInt(), (21f * viewHeight / h).toInt())

        currentPoint = Point((26f * viewWidth / w).toInt(), (3f * viewHeight / h).toInt())
        points[2] = currentPoint

        currentPoint = Point((43f * viewWidth / w).toInt(), (31f * viewHeight / h).toInt())
        points[3] = currentPoint

        currentPoint = Point((54f * viewWidth / w).toInt(), (24f * viewHeight / h).toInt())
        points[4] = currentPoint

        currentPoint = Point((71f * viewWidth / w).toInt(), (39f * viewHeight / h).toInt())
        points[5] = currentPoint

        currentPoint = Point(viewWidth - 5, (14f * viewHeight / h).toInt())
        points[6] = currentPoint

        segmentIndex = 0
    }

    fun start() {
        animating = true
        // The first message is handled 20 ms later, after initialize() below has replaced the
        // paints and paths.
        handler.sendEmptyMessageDelayed(0x4d2, 20)
        initialize()
    }

    fun reset() {
        cancelMessages()
        // With clearPending set, animating false and the invalidate below, the next onDraw draws
        // nothing.
        clearPending = true
        animating = false
        finished = false
        segmentIndex = 0
        stepCount = 0
        linePaint?.reset()
        linePaint?.color = Color.TRANSPARENT
        linePath?.reset()
        initPoints()
        invalidate()
    }

    companion object {
        fun dpToPx(dp: Float): Int {
            val metrics = Resources.getSystem().displayMetrics
            // Adding 0.5 before truncating rounds to the nearest pixel: 1.5 dp at density 3 gives
            // 5.
            return (dp * metrics.density + 0.5f).toInt()
        }
    }
}
