package app.shape

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * Base shape-host implementation: parses the shape/background attributes from a View's XML styling
 * and offers helpers ([drawToBitmap], [bounds]). [RoundedViewShape] subclasses this to add
 * the actual rounded-corner / clip rendering.
 *
 * @param view        - View to draw a background on
 * @param context     - Context (from view)
 * @param attrSet     - attribute set (from view)
 * @param styleable   - Styleable attribute IDs
 * @param styleableId - Styleable attribute Indexes
 */
abstract class ViewShapeBase(
     val view: View,
     context: Context,
     attrSet: AttributeSet?,
     styleable: IntArray,
     styleableId: IntArray
) : ShapeHost {

    var circle = false
    var radius = 0F

    var topLeftRadius = 0F
    var topRightRadius = 0F
    var bottomLeftRadius = 0F
    var bottomRightRadius = 0F

    var bitmap: Bitmap? = null
    var background: Drawable? = null
    var centered = true
    var strokeWidth = 0

    var shadowColor = 0
    var shadowOffsetX = 0
    var shadowOffsetY = 0

    /**
     * Built fresh on every read from the view's current size, so before layout it is an empty 0x0
     * rect.
     */
    val bounds get() = RectF(0F, 0F, view.width.toFloat(), view.height.toFloat())

    init {
        // Runs during base construction, before any subclass initializers, so subclass fields are
        // not yet set here.
        readAttributes(context, attrSet, styleable, styleableId)
    }

    override fun setBackgroundDrawable(background: Drawable) {
        this.background = background
        bitmap = drawToBitmap(background)
    }


    /**
     * Create Bitmap from drawable.
     * - for BitmapDrawable just extract Bitmap
     * - for other drawables use draw method.
     * - for ColorDrawable generate 2x2 pixel bitmap
     *
     * @param drawable - {Drawable} that we want to use in Shape/draw Image
     * @return {Bitmap}
     */
    fun drawToBitmap(drawable: Drawable?): Bitmap? {
        // A null drawable yields a null bitmap rather than an empty one.
        if (drawable == null) {
            return null
        }

        var bitmap: Bitmap? = null

        if (drawable is BitmapDrawable) {
            // A BitmapDrawable's own bitmap is reused directly, not copied into a new one.
            bitmap = drawable.bitmap
        } else {
            try {
                // check empty size (ColorDrawable don't have any valid size)
                val newBitmap = if (drawable is ColorDrawable) {
                    // ColorDrawable reports no intrinsic size, so a fixed 2x2 bitmap is enough to
                    // hold a single flat color.
                    Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
                }
                else {
                    // Drawables with non-positive intrinsic size make createBitmap throw; the
                    // catch below then leaves the result null.
                    Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                }
                val canvas = Canvas(newBitmap)
                // Bounds must match the bitmap or draw paints nothing, or only part of it.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap = newBitmap
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return bitmap
    }

    fun readAttributes(
        context: Context,
        attrSet: AttributeSet?,
        styleable: IntArray,
        styleableId: IntArray
    ) {
        // Index order in styleableId is fixed: 0 circle, 1 radius, 2-5 corner radii, 6 color, 7
        // drawable, 8 centered, 9 stroke, 10-12 shadow.
        val array = context.obtainStyledAttributes(attrSet, styleable)
        circle = array.getBoolean(styleableId[0], false)
        radius = array.getDimensionPixelOffset(styleableId[1], 0).toFloat()

        topLeftRadius = array.getDimensionPixelOffset(styleableId[2], 0).toFloat()
        topRightRadius = array.getDimensionPixelOffset(styleableId[3], 0).toFloat()
        bottomLeftRadius = array.getDimensionPixelOffset(styleableId[4], 0).toFloat()
        bottomRightRadius = array.getDimensionPixelOffset(styleableId[5], 0).toFloat()

        val bgColor = array.getColor(styleableId[6], Color.TRANSPARENT)
        // The color background is always set first so a missing drawable attribute still leaves a
        // usable fallback.
        background = ColorDrawable(bgColor)
        bitmap = drawToBitmap(background)

        if (array.hasValue(styleableId[7])) {
            // An explicit drawable overrides the color background read just above.
            background = array.getDrawable(styleableId[7])
            bitmap = drawToBitmap(background)
        }

        centered = array.getBoolean(styleableId[8], true)
        strokeWidth = array.getDimensionPixelSize(styleableId[9], 0)

        shadowColor = array.getColor(styleableId[10], 0x10000000) // Default very transparent black
        shadowOffsetX = array.getDimensionPixelSize(styleableId[11], 0)
        shadowOffsetY = array.getDimensionPixelSize(styleableId[12], 0)
        // The TypedArray must be recycled after the last read; no value can be read from it past
        // this point.
        array.recycle()
    }
}
