/*
 * Adds a full-screen layer to the activity's content view. The layer darkens everything except a
 * padded rectangle around the builder's target view and places the builder's items relative to
 * that rectangle. The overlay field is the only state: show attaches a layer only while it is
 * null, and dismiss detaches the layer, dismisses the items and fires onDismiss. clear drops the
 * items, and destroy does both and then nulls the listeners. On each layout the layer reports the
 * hole's bounds, and it turns taps into onHide and dismiss calls according to builder flags.
 */
package pro.xworld.app.views.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Shows the guide described by a [GuideBuilder] over an activity: a dimmed layer with the target
 * cut out and the popup items placed below it (above it for Gravity.TOP items).
 */
class GuideController internal constructor(private val builder: GuideBuilder) {
    private var overlay: GuideOverlay? = null

    fun show(activity: Activity?) {
        val target = builder.targetView ?: return
        // While an overlay is attached a second show does nothing, and a finishing activity gets
        // no overlay.
        if (activity == null || activity.isFinishing || overlay != null) return
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val layer = GuideOverlay(activity, target)
        overlay = layer
        root.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        builder.dismissListener?.onOpen()
        builder.overlayCallback?.onShow()
    }

    fun hide() = dismiss()

    fun dismiss() {
        val layer = overlay ?: return
        // Cleared before removal, so a repeated dismiss returns at the check above and onDismiss
        // fires once per shown overlay.
        overlay = null
        (layer.parent as? ViewGroup)?.removeView(layer)
        builder.items.forEach { it.dismiss() }
        builder.dismissListener?.onDismiss()
    }

    /** Drops the popup items, so nothing is shown with the overlay any more. */
    fun clear() {
        builder.items.forEach { it.dismiss() }
        // If the overlay is showing, its item views are removed now, and the emptied list gives
        // later layouts no items to place.
        overlay?.removeAllViews()
        builder.items.clear()
    }

    fun destroy() {
        // dismiss runs before the listeners are nulled, so onDismiss still reaches them.
        dismiss()
        clear()
        builder.dismissListener = null
        builder.overlayCallback = null
    }

    @SuppressLint("ViewConstructor")
    private inner class GuideOverlay(context: Context, private val target: View) : FrameLayout(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(builder.alpha, 0, 0, 0) }
        private val bounds = RectF()
        private val path = Path()

        init {
            setWillNotDraw(false)
            val inflater = LayoutInflater.from(context)
            // onLayout sorts the same way, so the i-th child belongs to the i-th item by
            // descending priority.
            builder.items.sortedByDescending { it.priority }.forEach { item ->
                addView(item.createView(inflater), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            }
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            // Both positions are in window coordinates; subtracting the overlay's own origin makes
            // them overlay-local. Example: target at (100, 300), overlay at (0, 80), 40x40 with
            // padding 8 gives bounds (92, 212, 148, 268).
            val own = IntArray(2).also { getLocationInWindow(it) }
            val loc = IntArray(2).also { target.getLocationInWindow(it) }
            val pad = builder.padding.toFloat()
            bounds.set(
                loc[0] - own[0] - pad, loc[1] - own[1] - pad,
                loc[0] - own[0] + target.width + pad, loc[1] - own[1] + target.height + pad
            )
            builder.overlayCallback?.onBoundsChanged(bounds)
            val density = resources.displayMetrics.density
            builder.items.sortedByDescending { it.priority }.forEachIndexed { i, item ->
                val child = getChildAt(i) ?: return@forEachIndexed
                // A non-zero builder gravity overrides every item's own gravity.
                val gravity = if (builder.gravity != 0) builder.gravity else item.gravity
                val x = bounds.left + item.xOffset * density
                // Offsets are in dp. For TOP, the item's bottom edge sits yOffset above the hole;
                // otherwise its top sits yOffset below the hole's bottom.
                val y = if (gravity == Gravity.TOP) bounds.top - child.measuredHeight - item.yOffset * density
                else bounds.bottom + item.yOffset * density
                child.layout(x.toInt(), y.toInt(), x.toInt() + child.measuredWidth, y.toInt() + child.measuredHeight)
            }
        }

        override fun onDraw(canvas: Canvas) {
            path.reset()
            // With EVEN_ODD, the area inside both rectangles is covered twice and stays unfilled,
            // which leaves the target visible.
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            path.addRect(bounds, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Every event is consumed, so views below the overlay get no touches; only ACTION_UP
            // acts.
            if (event.action != MotionEvent.ACTION_UP) return true
            val onTarget = bounds.contains(event.x, event.y)
            // onHide fires for a tap inside the hole, or for any tap when overlayTarget is false.
            if (onTarget || !builder.overlayTarget) builder.overlayCallback?.onHide()
            if (builder.autoDismiss) dismiss()
            return true
        }
    }
}
