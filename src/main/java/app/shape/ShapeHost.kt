package app.shape

import android.graphics.Canvas
import android.graphics.drawable.Drawable

/**
 * Shape drawing surface implemented by [ViewShapeBase] and [RoundedViewShape].
 */
interface ShapeHost {

    /**
     * Implementations replace the current background with a solid-color drawable of this color.
     */
    fun setSolidColor(color: Int)                 // update solid-color (Drawable)

    /**
     * Returns true once the host has drawn the shape itself.
     */
    fun drawShape(canvas: Canvas?): Boolean // draw own background with shadow

    fun applyOutline(canvas: Canvas?)

    fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int)

    /**
     * Stores the drawable and rebuilds its bitmap from it.
     */
    fun setBackgroundDrawable(background: Drawable) // background drawable and its bitmap

    fun applyClip(canvas: Canvas?)

    fun setDrawable(drawable: Drawable?)
}
