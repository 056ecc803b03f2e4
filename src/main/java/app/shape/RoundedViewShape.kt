/*
 * Paints a view's background as a circle, as a rounded rectangle with separate corner radii, or as
 * a rounded rectangle with one radius. The fill comes from a bitmap shader built from the current
 * drawable, and an optional blurred stroke is drawn first, underneath the fill. A new drawable
 * goes through updateDrawable, which converts it to a bitmap, rebuilds the shader and invalidates
 * the view. onBoundsChanged recomputes the rectangles first, then the shader matrix (which reads
 * fillRect), then the stroke paint, so drawShape only reads state prepared earlier. applyOutline
 * and applyClip make the view's outline and clipping follow the same shape.
 */
package app.shape

import android.annotation.TargetApi
import android.content.Context
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.graphics.ColorUtils

/**
 * Drawing an rounded shape. Supports Drawables, BitmapDrawables, circles, rounded corners and strokes.
 *
 * @param view        - View to draw a background on
 * @param context     - Context (from view)
 * @param attrSet - attribute set (from view)
 * @param styleable   - Styleable attribute IDs
 * @param styleableId - Styleable attribute Indexes
 */
@Suppress("unused")
class RoundedViewShape(
        view: View,
        context: Context,
        attrSet: AttributeSet?,
        styleable: IntArray,
        styleableId: IntArray
): ViewShapeBase(view, context, attrSet, styleable, styleableId) {

    // Bitmap shader fields
    private var shader: BitmapShader? = null
    /**
     * Cached bitmap size, read by updateShaderMatrix to compare aspect ratios with fillRect.
     */
    private var bitmapWidth = 0
    private var bitmapHeight = 0

    // Drawing primitives
    private var fillRect = RectF()
    private var fillPaint: Paint
    private var fillPath: Path = Path()

    /**
     * Reused on every draw and reset before each use, because addRoundRect appends to the existing
     * path.
     */
    private val strokePath: Path = Path()
    private var strokePaint: Paint

    /**
     * Reused for every rebuild; it is reset to identity before each new scale is set.
     */
    private var shaderMatrix = Matrix()
    private val strokeRect = RectF()

    init {
        // Clears the will-not-draw flag so that the view's draw pass runs and drawShape gets
        // called.
        view.setWillNotDraw(false)

        fillPaint = Paint()
        strokePaint = Paint()
    }

    fun updateDrawable(drawable: Drawable?) {
        background = drawable
        bitmap = drawToBitmap(background)
        updateShader()
        view.invalidate()
    }

    fun updateShader() {
        // With no drawable or bitmap, the shader already on fillPaint is left unchanged.
        if (background == null || bitmap == null) {
            return
        }

        bitmapWidth = bitmap!!.width
        bitmapHeight = bitmap!!.height

        shader = BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        // for ColorDrawable (2x2 bitmap) we don't need matrix scale
        if (bitmap!!.width != 2) {
            // A bitmap that is 2 pixels wide gets no local matrix, so CLAMP spreads its edge
            // pixels over the whole shape.
            updateShaderMatrix()
        }

        fillPaint.isAntiAlias = true
        fillPaint.shader = shader
    }

    fun updateRects() {
        val bounds = bounds
        // Both rectangles start as the bounds inset by strokeWidth on every side. For example,
        // with bounds 0..100 and strokeWidth 4, fillRect spans 4..96.
        var left = bounds.left+strokeWidth
        var top = bounds.top+strokeWidth
        var right = bounds.right-strokeWidth
        var bottom = bounds.bottom-strokeWidth

        fillRect.set(left, top, right, bottom)

        // A positive offset pushes the stroke's left edge in, and a negative one pulls its right
        // edge in. In the example above, an X offset of 6 gives a strokeRect of 10..96, while -6
        // gives 4..90.
        if (shadowOffsetX > 0) left += shadowOffsetX.toFloat()
        else right += shadowOffsetX.toFloat()

        if (shadowOffsetY > 0) top += shadowOffsetY.toFloat()
        else bottom += shadowOffsetY.toFloat()

        strokeRect.set(left, top, right, bottom)
    }

    fun updateShadow() {
        if (strokeWidth > 0) {
            strokePaint.color = Color.TRANSPARENT // for paint shadowLayer
            strokePaint.style = Paint.Style.STROKE
            // The stroke line is a quarter of strokeWidth, while the blur radius below is
            // strokeWidth/1.2, so the visible result is a soft halo more than a crisp line.
            strokePaint.strokeWidth = (strokeWidth/4).toFloat()

            // If the alpha is already 255, it is lowered to 254, and the result is written back to
            // shadowColor.
            if (ColorUtils.setAlphaComponent(shadowColor, 255) == shadowColor) {
                // avoid a fully opaque shadow color
                shadowColor = ColorUtils.setAlphaComponent(shadowColor, 254)
            }

            strokePaint.color = shadowColor
            strokePaint.maskFilter = BlurMaskFilter(
                    strokeWidth/1.2f,
                    BlurMaskFilter.Blur.NORMAL
            )
        }
        else {
            // When strokeWidth is zero or less, only the shadow layer is cleared; the mask filter
            // and color stay as they were.
            strokePaint.clearShadowLayer()
        }
    }

    fun updateShaderMatrix() {
        val scale: Float
        var dx = 0f
        var dy = 0f

        shaderMatrix.set(null)

        // Center-crop scaling: if the bitmap is relatively wider than fillRect, the scale matches
        // the heights and the excess width is centered with a negative dx. For example, a 200x100
        // bitmap in a 100x100 rect gets scale 1 and dx -50.
        if (bitmapWidth*fillRect.height() > fillRect.width()*bitmapHeight) {
            scale = fillRect.height()/bitmapHeight.toFloat()
            dx = (fillRect.width()-bitmapWidth*scale)*0.5f
        } else {
            scale = fillRect.width()/bitmapWidth.toFloat()
            dy = (fillRect.height()-bitmapHeight*scale)*0.5f
        }

        shaderMatrix.setScale(scale, scale)
        // The translation, including the offset to fillRect's origin, is applied only when
        // centered is set; otherwise the scaled bitmap is anchored at the canvas origin.
        if (centered) {
            shaderMatrix.postTranslate((dx + 0.5f).toInt() + fillRect.left, (dy + 0.5f).toInt() + fillRect.top)
        }

        shader?.setLocalMatrix(shaderMatrix)
    }

    override fun setSolidColor(color: Int) {
        // Use Drawable method instead
        val drawable = ColorDrawable(color)
        // The color is also set on the paint, but once a shader is attached, the shader supplies
        // the fill pixels.
        fillPaint.color = color

        updateDrawable(drawable)
    }

    override fun drawShape(canvas: Canvas?): Boolean {
        if (circle) {
            // Draw a circle
            if (strokeWidth > 0) {
                canvas?.drawOval(strokeRect, strokePaint)
            }
            // The radius is half of the shorter side of fillRect, so a non-square rect still gets
            // a round circle.
            canvas?.drawCircle(
                    fillRect.centerX(),
                    fillRect.centerY(),
                    (fillRect.height() / 2f).coerceAtMost(fillRect.width() / 2f),
                    fillPaint)
        }
        else if (topLeftRadius > 0 || topRightRadius > 0
                || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            // Draw a smooth rounded rect
            if (strokeWidth > 0) {
                // Stroke
                strokePath.reset()
                // The radii array holds x,y pairs in clockwise order, starting from the top-left
                // corner, as Path.addRoundRect expects.
                strokePath.addRoundRect(
                        strokeRect,
                        floatArrayOf(
                                topLeftRadius, topLeftRadius,
                                topRightRadius, topRightRadius,
                                bottomRightRadius, bottomRightRadius,
                                bottomLeftRadius, bottomLeftRadius
                        ),
                        Path.Direction.CW
                )
                canvas?.drawPath(strokePath, strokePaint)
            }
            fillPath.reset()
            fillPath.addRoundRect(
                    fillRect,
                    floatArrayOf(
                            topLeftRadius, topLeftRadius,
                            topRightRadius, topRightRadius,
                            bottomRightRadius, bottomRightRadius,
                            bottomLeftRadius, bottomLeftRadius
                    ),
                    Path.Direction.CW
            )
            // The fill is drawn after the stroke, so it covers the inner part of the blurred
            // stroke.
            canvas?.drawPath(fillPath, fillPaint)
        }
        else {
            // Draw a regular rounded rect
            if (strokeWidth > 0) {
                // Stroke
                canvas?.drawRoundRect(strokeRect, radius, radius, strokePaint)
            }
            canvas?.drawRoundRect(fillRect, radius, radius, fillPaint)
        }
        return true
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun applyOutline(canvas: Canvas?) {
        // The provider reads the shape fields each time the outline is queried, so it reflects
        // their current values rather than those at install time. It uses the full bounds, which
        // include the stroke inset.
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (circle) {
                    val rect = Rect()
                    bounds.roundOut(rect)
                    // The circle's radius comes from the width alone.
                    outline.setRoundRect(rect, rect.width() / 2.0f)
                }
                else if (topLeftRadius > 0 || topRightRadius > 0
                        || bottomLeftRadius > 0 || bottomRightRadius > 0) {

                    val path = Path()
                    path.addRoundRect(
                            bounds,
                            floatArrayOf(
                                    topLeftRadius, topLeftRadius,
                                    topRightRadius, topRightRadius,
                                    bottomRightRadius, bottomRightRadius,
                                    bottomLeftRadius, bottomLeftRadius
                            ),
                            Path.Direction.CCW
                    )
                    // A per-corner shape is supplied as a convex path; a uniform radius uses the
                    // cheaper round-rect form below.
                    outline.setConvexPath(path)
                }
                else {
                    outline.setRoundRect(0, 0, this@RoundedViewShape.view.width,
                            this@RoundedViewShape.view.height, radius)
                }
            }
        }
    }

    override fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int) {
        updateRects()
        updateShader()
        updateShadow()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun applyClip(canvas: Canvas?) {
        // Clipping follows the outline that applyOutline installs, so it takes effect only after
        // that provider has been set.
        view.clipToOutline = true
    }

    /**
     * Use this Drawable instead of set a new one for the View
     *
     * @param drawable - any {Drawable}
     */
    override fun setDrawable(drawable: Drawable?) {
        updateDrawable(drawable)
    }
}
