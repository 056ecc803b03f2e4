/*
 * Draws an animated line chart through seven points scaled to the view's size. While the view is
 * attached, a main-looper handler invalidates it every 20 ms, and each onDraw extends the line by
 * one eighth of the current segment and adds a marker for each point already reached.
 * computePoints fills the shared points array and the first segment, and it has to run after
 * measuring because every point is scaled by viewWidth and viewHeight. After the sixth segment,
 * finished switches onDraw to drawGuide, which paints the complete chart with its area fill, guide
 * lines and halo, and the message loop stops. Detaching resets all progress, so the next attach
 * replays the animation.
 */
package pro.xworld.app.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View

class FirstGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object {
        /**
         * Uses the system display density rather than this view's context and rounds half up by
         * adding 0.5 before truncating: 2 dp at density 2.75 gives 5.5 + 0.5 = 6 px.
         */
        fun dpToPx(dp: Float): Int {
            val metrics = Resources.getSystem().displayMetrics
            return ((dp * metrics.density).plus(0.5f)).toInt()
        }
    }

    private var viewHeight = 0
    private var viewWidth = 0

    /**
     * Polyline grown by drawAnimatedPath one step per frame; reset empties it so a replay starts
     * from nothing.
     */
    private var linePath: Path?= null
    /**
     * Shared by the markers, the halo and the line; drawDot and drawHalo switch it to FILL, so
     * prepareLinePaint must restore STROKE and the line gradient before each line draw.
     */
    private var dotPaint: Paint?= null

    private var dashPaint: Paint?= null

    private var fillPath: Path?= null
    private var fillPaint: Paint?= null

    //辅助坐标
    private var currentPoint: Point? = null

    /**
     * Endpoints of the segment being animated; computePoints sets them equal to points[0] and
     * points[1], and drawAnimatedPath moves them along the array.
     */
    private var segmentStart: Point?= null
    private var segmentEnd: Point?= null

    /**
     * True only between attach and reset; while false, onDraw paints nothing.
     */
    private var animating = false

    /**
     * Set after the last segment; it stops the handler loop and makes onDraw show the static
     * chart.
     */
    private var finished = false
    private var needsClear = false

    /**
     * segmentIndex counts finished segments (0 to 5 during animation) and decides which markers
     * onDraw shows; stepIndex counts the eighths already drawn of the current segment.
     */
    private var segmentIndex = 0
    private var stepIndex = 0

    //points[0]路径起点, points[1]路径其余点, points[2]上1点, points[3]上2点,points[4]上3点,points[5]上4点
    // points[6]右上角点
    private val points = arrayOfNulls<Point>(7)

    /**
     * Frame loop: each message 1234 invalidates the view and reposts itself 20 ms later until
     * finished is true, and then the queue is cleared.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1234) {
                if (!finished) {
                    invalidate()
                    this.sendEmptyMessageDelayed(1234, 20L)
                } else {
                    cancelMessages()
                }
            }
        }
    }

    /**
     * Stops the frame loop and rewinds all animation state; with animating false nothing is drawn
     * until onAttachedToWindow restarts it. reset() leaves dotPaint transparent with FILL style,
     * and prepareLinePaint restores the line look on the next frame.
     */
    fun reset() {
        cancelMessages()
        needsClear = true
        animating = false
        finished = false
        segmentIndex = 0
        stepIndex = 0
        dotPaint?.reset()
        dotPaint?.color = Color.TRANSPARENT
        dotPaint?.isAntiAlias = true
        dotPaint?.strokeWidth = dpToPx(2.0f).toFloat()
        linePath?.reset()
        computePoints()
        invalidate()
    }

    /**
     * Static final frame: the full line goes first, the markers and guide lines go over it, and
     * the translucent area fill is painted last on top of everything.
     */
    private fun drawGuide(canvas: Canvas) {
        if (finished) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER)
            drawPointPath(canvas)
            drawDot(canvas, 1)
            drawDot(canvas, 2)
            drawDot(canvas, 3)
            drawGradientLines(canvas)
            drawHalo(canvas)
            drawDot(canvas, 5)
            drawFill(canvas)
        }
    }

    /**
     * Draws a marker at points[idx] as a dark 6 dp disc with a 4 dp green disc inside it, which
     * gives a dark ring around a green centre.
     */
    private fun drawDot(canvas: Canvas, idx: Int) {
        if (dotPaint == null) {
            createDotPaint()
        }
        if (points[0] == null) {
            computePoints()
        }
        this.currentPoint = points[idx]
        this.dotPaint!!.apply {
            //外部边
            color = Color.parseColor("#ff0a0d12")
            shader = null
            style = Paint.Style.FILL
            // The blend mode is set explicitly because the paint is shared and may carry settings
            // from an earlier drawing step.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            canvas.drawCircle(
                currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                dpToPx(6.0f).toFloat(),
                this
            )
            //内部填充
            color = Color.parseColor("#38E3BD")
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            canvas.drawCircle(
                currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                dpToPx(4.0f).toFloat(),
                this
            )
        }
    }

    /**
     * Marks points[4] with three concentric discs: a faint 15 dp glow, a 7 dp white disc and a 4
     * dp green centre.
     */
    private fun drawHalo(canvas: Canvas) {
        if (dotPaint == null) {
            createDotPaint()
        }
        if (points[0] == null) {
            computePoints()
        }
        this.currentPoint = points[4]
        this.dotPaint!!.apply {
            style = Paint.Style.FILL
            //外层光晕
            color = Color.parseColor("#2138E3BD")
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            canvas.drawCircle(
                currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                dpToPx(15.0f).toFloat(),
                this
            )
            //内层白色填充
            color = Color.parseColor("#FFFFFF")
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            canvas.drawCircle(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                dpToPx(7.0f).toFloat(),
                this)
            //内层绿色填充
            color = Color.parseColor("#38E3BD")
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            canvas.drawCircle(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                dpToPx(4.0f).toFloat(),
                this)
        }
    }

    /**
     * Draws four dashed lines from points[4] to the left, right, top and bottom edges of the view,
     * each fading from translucent white at the point to transparent at the edge.
     */
    private fun drawGradientLines(canvas: Canvas) {
        if (dashPaint == null) {
            createDashPaint()
        }
        if (points[0] == null) {
            computePoints()
        }
        this.currentPoint = points[4]
        // Gradient stop positions for colorArray: the first color at the point, the second at the
        // edge.
        val virtualPoint = floatArrayOf(0.0f, 1.0f)
        val colorArray = intArrayOf(Color.parseColor("#85FFFFFF"), Color.parseColor("#00FFFFFF"))
        this.dashPaint!!.apply {
            //画出左边的线
            shader = LinearGradient(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                0.0f,
                currentPoint!!.y.toFloat(),
                colorArray, virtualPoint, Shader.TileMode.CLAMP)
            canvas.drawLine(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                0.0f,
                currentPoint!!.y.toFloat(),
                this)

            //画出右边的线
            shader = LinearGradient(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                viewWidth.toFloat(),
                currentPoint!!.y.toFloat(),
                colorArray, virtualPoint, Shader.TileMode.CLAMP)
            canvas.drawLine(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                viewWidth.toFloat(),
                currentPoint!!.y.toFloat(),
                this)

            //画出上边的线
            shader = LinearGradient(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                currentPoint!!.x.toFloat(),
                0.0f,
                colorArray, virtualPoint, Shader.TileMode.CLAMP)
            canvas.drawLine(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                currentPoint!!.x.toFloat(),
                0.0f,
                this)

            //画出下边的线
            shader = LinearGradient(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                currentPoint!!.x.toFloat(),
                viewHeight.toFloat(),
                colorArray, virtualPoint, Shader.TileMode.CLAMP)
            canvas.drawLine(currentPoint!!.x.toFloat(),
                currentPoint!!.y.toFloat(),
                currentPoint!!.x.toFloat(),
                viewHeight.toFloat(),
                this)
        }
    }

    /**
     * Adds one eighth of the current segment per call. For a 375×271 view the first segment runs
     * from (0,252) to (72,243): curWidth 72, curHeight 9, so step 1 gives deltaX 9 and deltaY
     * (9·9/72 = 1.125) → 1, and the line goes to (9,251).
     */
    private fun drawAnimatedPath(canvas: Canvas) {
        prepareLinePaint()
        if (stepIndex == 0) {
            linePath!!.moveTo(segmentStart!!.x.toFloat(), segmentStart!!.y.toFloat())
        }

        stepIndex++
        val curWidth = segmentEnd!!.x - segmentStart!!.x
        // Screen y grows downward, so a positive curHeight means the segment rises and deltaY is
        // subtracted.
        val curHeight = segmentStart!!.y - segmentEnd!!.y
        val deltaX = (stepIndex * curWidth / 8f).toInt()
        val deltaY = ((curHeight * deltaX).toFloat() / curWidth).toInt()
        linePath!!.lineTo((segmentStart!!.x + deltaX).toFloat(), (segmentStart!!.y - deltaY).toFloat())
        //画Line
        canvas.drawPath(this.linePath!!, this.dotPaint!!)

        //划分8次画完。
        if (stepIndex == 8) {
            // Because deltaX and deltaY are truncated, the line is snapped to the exact endpoint
            // before the next segment begins.
            linePath!!.lineTo(segmentEnd!!.x.toFloat(), segmentEnd!!.y.toFloat())
            stepIndex = 0
            // Seven points make six segments. When segmentIndex would reach 6 it goes back to 0
            // and finished is set, so the animation takes 48 frames, about 0.96 s or more at 20 ms
            // each.
            segmentIndex++
            if (segmentIndex < points.size - 1) {
                segmentStart = points[segmentIndex]
                segmentEnd = points[segmentIndex + 1]
            } else {
                segmentIndex = 0
                this.finished = true
            }
        }
    }

    /**
     * Adds the whole polyline through all seven points to linePath and strokes it with the line
     * gradient; prepareLinePaint computes the points first if they are missing.
     */
    private fun drawPointPath(canvas: Canvas) {
        prepareLinePaint()
        currentPoint = points[0]
        linePath!!.moveTo(currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat())
        var someIndex = 1
        while (someIndex < points.size) {
            currentPoint = points[someIndex]
            linePath!!.lineTo(currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat())
            someIndex++
        }

        canvas.drawPath(this.linePath!!, this.dotPaint!!)
    }

    /**
     * Fills the area under the line: the path is rebuilt from scratch on every call so that it
     * follows the current points.
     */
    private fun drawFill(canvas: Canvas) {
        if (fillPath == null) {
            fillPath = Path()
        }
        if (fillPaint == null) {
            createFillPaint()
        }
        if (points[0] == null) {
            computePoints()
        }
        currentPoint = points[0]
        fillPath!!.reset()
        fillPath!!.moveTo(currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat())

        for (index in 1 until points.size) {
            currentPoint = points[index]
            fillPath!!.lineTo(currentPoint!!.x.toFloat(), currentPoint!!.y.toFloat())
        }

        // From points[6] (top-right) the outline goes down to the bottom-right corner and then to
        // the bottom-left corner; FILL closes it back to points[0].
        fillPath!!.lineTo(viewWidth.toFloat(), viewHeight.toFloat())
        fillPath!!.lineTo(0.0f, viewHeight.toFloat())
        canvas.drawPath(fillPath!!, fillPaint!!)
    }

    /**
     * Runs from init, before measuring, so the fill gradient made here has zero height until
     * onMeasure creates it again.
     */
    private fun initPaints() {
        createDotPaint()
        createDashPaint()
        createFillPaint()
        linePath = Path()
        fillPath = Path()
    }

    private fun createDotPaint() {
        dotPaint = Paint().apply {
            color = Color.parseColor("#38E3BD")
            // The next line sets the same thing.
            flags = Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(2.0f).toFloat()
        }
    }

    /**
     * Restores the shared paint for line drawing: it is a stroke with a diagonal gradient from
     * points[0] to points[6] that is brightest at the midpoint and fades at both ends. dotPaint
     * must already exist, because it is dereferenced with !!.
     */
    private fun prepareLinePaint() {
        if (points[0] == null) {
            computePoints()
        }
        this.dotPaint!!.apply {
            color = Color.parseColor("#38E3BD")
            style = Paint.Style.STROKE
            xfermode = null
            shader = LinearGradient(points[0]!!.x.toFloat(),
                points[0]!!.y.toFloat(),
                points[6]!!.x.toFloat(),
                points[6]!!.y.toFloat(),
                intArrayOf(
                    Color.parseColor("#3B38E3BD"),
                    Color.parseColor("#FF38E3BD"),
                    Color.parseColor("#3B38E3BD")
                ), floatArrayOf(0.0f, 0.5f, 1.0f), Shader.TileMode.CLAMP)
            // Covers a missing linePath by starting a new one at the current segment start.
            if (this@FirstGuideView.linePath == null) {
                linePath = Path().apply {
                    segmentStart?.let {
                        moveTo(it.x.toFloat(), it.y.toFloat())
                    }
                }
            }
        }
    }

    private fun createDashPaint() {
        dashPaint = Paint().apply {
            color = Color.parseColor("#FFFFFF")
            flags = Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
            // 8 px on and 4 px off, in raw pixels rather than dp.
            pathEffect = DashPathEffect(floatArrayOf(8.0f, 4.0f), 0.0f)
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(1.0f).toFloat()
        }
    }

    private fun createFillPaint() {
        fillPaint = Paint().apply {
            color = Color.parseColor("#38E3BD")
            flags = Paint.ANTI_ALIAS_FLAG
            isAntiAlias = true
            style = Paint.Style.FILL
            // The vertical gradient uses viewHeight as it was when the paint was created. In init
            // this is still 0, so onMeasure creates the paint again once the height is known.
            shader = LinearGradient(
                0.0f,
                0.0f,
                0.0f,
                viewHeight.toFloat(),
                intArrayOf(
                    Color.parseColor("#4D38E3BD"),
                    Color.parseColor("#0D38E3BD")
                ), floatArrayOf(0.0f, 1.0f), Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * Starts the frame loop; the first message is handled on the main looper right away.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.animating = true
        handler.sendEmptyMessage(1234)
    }

    /**
     * The reset here also cancels pending messages, so the handler stops invalidating a detached
     * view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.reset()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (this.needsClear) {
            this.needsClear = false
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER)
        }
        if (this.animating) {
            if (!finished) drawAnimatedPath(canvas)
            // Marker n appears once the line has reached points[n]. points[4] gets the guide lines
            // and the halo instead of a plain marker. After finishing, segmentIndex is 0 again, so
            // only drawGuide paints.
            if (segmentIndex >= 1) {
                drawDot(canvas, 1)
            }
            if (segmentIndex >= 2) {
                drawDot(canvas, 2)
            }
            if (segmentIndex >= 3) {
                drawDot(canvas, 3)
            }
            if (segmentIndex >= 4) {
                drawGradientLines(canvas)
                drawHalo(canvas)
            }
            if (segmentIndex >= 5) {
                drawDot(canvas, 5)
            }
            drawGuide(canvas)
        }
    }

    /**
     * Takes the spec size for EXACTLY and AT_MOST and the suggested minimum for UNSPECIFIED, then
     * rescales the points and rebuilds the fill gradient for the new height. computePoints also
     * moves the animated segment back to the first one.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        this.viewWidth = getDefaultSize(this.suggestedMinimumWidth, widthMeasureSpec)
        this.viewHeight = getDefaultSize(this.suggestedMinimumHeight, heightMeasureSpec)
        this.computePoints()
        this.createFillPaint()
        this.setMeasuredDimension(viewWidth, viewHeight)
    }

    /**
     * The second call removes every queued message, including 1234, so the first call adds
     * nothing.
     */
    private fun cancelMessages() {
        handler.removeMessages(1234)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 坐标原点，位于左上角, x横坐标， y纵坐标
     * points[0]路径起点, points[1]路径其余点, points[2]上1点, points[3]上2点,points[4]上3点,points[5]上4点
     * points[6]右上角点
     */
    private fun computePoints() {
        // Each coordinate is a fraction of a 375×271 reference, with y measured up from the
        // bottom. At 750×542, points[1] = (750·72/375, 542 − 542·28/271) = (144, 486).
        currentPoint = Point(0, viewHeight - (viewHeight * 19.0f / 271.0f).toInt()).also { points[0] = it }
        // segmentStart and segmentEnd get their own Point objects with the same coordinates as
        // points[0] and points[1].
        segmentStart = Point(0, viewHeight - (viewHeight * 19.0f / 271.0f).toInt())
        currentPoint = Point((viewWidth * 72.0f / 375.0f).toInt(), viewHeight - (viewHeight * 28.0f / 271.0f).toInt()).also { points[1] = it }
        segmentEnd = Point((viewWidth * 72.0f / 375.0f).toInt(), viewHeight - (viewHeight * 28.0f / 271.0f).toInt())
        currentPoint = Point((viewWidth * 131.0f / 375.0f).toInt(), viewHeight - (viewHeight * 106.0f / 271.0f).toInt()).also { points[2] = it }
        currentPoint = Point((viewWidth * 193.0f / 375.0f).toInt(), viewHeight - (viewHeight * 72.0f / 271.0f).toInt()).also { points[3] = it }
        currentPoint = Point((viewWidth * 269.0f / 375.0f).toInt(), viewHeight - (viewHeight * 160.0f / 271.0f).toInt()).also { points[4] = it }
        currentPoint = Point((viewWidth * 314.0f / 375.0f).toInt(), viewHeight - (viewHeight * 178.0f / 271.0f).toInt()).also { points[5] = it }
        currentPoint = Point(viewWidth, 0).also { points[6] = it }
        this.segmentIndex = 0
    }

    /**
     * Only the paints and paths are created here; points stay null until onMeasure or the first
     * lazy computePoints call.
     */
    init {
        initPaints()
    }
}
