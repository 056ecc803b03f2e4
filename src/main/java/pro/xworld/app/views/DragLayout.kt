/*
 * A FrameLayout the user can drag, which moves by changing its translation and stays clamped
 * inside the parent's bounds. onInterceptTouchEvent watches each gesture and only takes it over
 * after the finger passes the touch slop. onTouchEvent then applies each move's delta and resets
 * the reference point.
 */
package pro.xworld.app.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A FrameLayout the user can drag around inside its parent; a touch that does not move past the
 * touch slop still reaches the children as a click.
 */
open class DragLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    /**
     * Raw screen coordinates are used because the view itself moves during a drag. Coordinates
     * local to the view would shift under the finger.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            // Once dragging is set it stays set until the next ACTION_DOWN, so the rest of the
            // gesture goes to onTouchEvent.
            MotionEvent.ACTION_MOVE -> dragging = dragging ||
                Math.abs(ev.rawX - downX) > touchSlop || Math.abs(ev.rawY - downY) > touchSlop
        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val parentView = parent as? View ?: return true
                // The clamp keeps the view inside the parent. For example, with left=20, right=120
                // and a parent width of 300, translationX stays within [-20, 180].
                translationX = (translationX + event.rawX - downX)
                    .coerceIn(-left.toFloat(), (parentView.width - right).toFloat())
                translationY = (translationY + event.rawY - downY)
                    .coerceIn(-top.toFloat(), (parentView.height - bottom).toFloat())
                // Moving the reference point makes the next move add only its own delta, not the
                // total since the finger went down.
                downX = event.rawX
                downY = event.rawY
            }
        }
        return true
    }
}
