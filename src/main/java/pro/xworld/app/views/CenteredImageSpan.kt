/*
 * Draws an ImageSpan's drawable so its vertical middle lines up with the middle of the text line,
 * not with the baseline.
 */
package pro.xworld.app.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 让 [Drawable] 相对文字垂直居中绘制的 [ImageSpan]。
 */
class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable: Drawable = drawable
        val fm = paint.fontMetricsInt
        // The midpoint between ascent and descent around baseline y, minus half of bounds.bottom
        // (used as the height). Example: y=100, ascent=-30, descent=8 gives 178/2=89; a 40px
        // drawable starts at 89-20=69.
        val transY = ((y + fm.descent + y + fm.ascent) / 2
                - drawable.bounds.bottom / 2)

        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
