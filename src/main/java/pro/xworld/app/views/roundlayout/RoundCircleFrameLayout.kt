/*
 * Clips the frame layout and all its children to a path built from styled attributes: either a
 * circle inscribed in the view or a rectangle with per-corner radii. The init block reads the
 * radii, the circle flag and an optional background. onSizeChanged rebuilds the path for each new
 * size, and draw clips to it around the whole default drawing, background included.
 */
package pro.xworld.app.views.roundlayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.xworld.free.welfare.game.app.io.R

/**
 * FrameLayout clipped to a circle (is_circle) or to a rect with rounded corners (round_radius,
 * or topLeft/topRight/bottomLeft/bottomRight per corner).
 */
class RoundCircleFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val radii = FloatArray(8)
    private var circle = false
    private val clipPath = Path()
    private val bounds = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundCircleFrameLayout, defStyleAttr, 0)
        val radius = a.getDimension(R.styleable.RoundCircleFrameLayout_round_radius, 0f)
        val corners = floatArrayOf(
            a.getDimension(R.styleable.RoundCircleFrameLayout_topLeft, radius),
            a.getDimension(R.styleable.RoundCircleFrameLayout_topRight, radius),
            a.getDimension(R.styleable.RoundCircleFrameLayout_bottomRight, radius),
            a.getDimension(R.styleable.RoundCircleFrameLayout_bottomLeft, radius)
        )
        for (i in corners.indices) {
            // addRoundRect takes an x/y pair per corner in the order top-left, top-right,
            // bottom-right, bottom-left. Each corner gets equal x and y radii, so topLeft 8dp sets
            // radii[0] and radii[1] to 8dp. Corners without their own attribute fall back to
            // round_radius.
            radii[i * 2] = corners[i]
            radii[i * 2 + 1] = corners[i]
        }
        circle = a.getBoolean(R.styleable.RoundCircleFrameLayout_is_circle, false)
        // When both a background drawable and a colour are set, the drawable is used.
        if (a.hasValue(R.styleable.RoundCircleFrameLayout_round_circle_background_drawable)) {
            background = a.getDrawable(R.styleable.RoundCircleFrameLayout_round_circle_background_drawable)
        } else if (a.hasValue(R.styleable.RoundCircleFrameLayout_round_circle_background_color)) {
            setBackgroundColor(a.getColor(R.styleable.RoundCircleFrameLayout_round_circle_background_color, 0))
        }
        a.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        if (circle) {
            // The circle's diameter is the shorter side, centred: a 200x100 view gets radius 50 at
            // (100, 50).
            clipPath.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
        } else {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
        }
    }

    override fun draw(canvas: Canvas) {
        // Before the first size change the path is empty, and drawing goes unclipped.
        if (clipPath.isEmpty) {
            super.draw(canvas)
            return
        }
        // Saving and restoring keeps the clip from affecting anything drawn afterwards on the same
        // canvas.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(count)
    }
}
