/*
 * Progress view that fills a coloured rectangle from the left edge in proportion to a progress
 * value from 0 to 100; setProgress, reset and setColor each request a redraw.
 */
package pro.xworld.app.webview.webcreator.webindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * A thin bar across the top of the page whose coloured part grows with the load progress.
 */
class WebIndicator(context: Context) : BaseIndicatorView(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1AA1FF") }
    private var progress = 0

    init {
        // FrameLayout skips onDraw by default, and without this line the bar is never drawn.
        setWillNotDraw(false)
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun reset() {
        progress = 0
        invalidate()
    }

    override fun setProgress(progress: Int) {
        // Out-of-range values are clamped, so 150 draws as 100.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fill width is proportional: a 1080 px wide view at progress 40 fills 432 px.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }

    companion object {
        @JvmStatic
        fun dp2px(context: Context, dp: Float): Int =
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
