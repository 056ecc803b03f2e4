/*
 * RecyclerView that, during each gesture, lets its parent intercept only while the finger has
 * moved more vertically than horizontally since the down event. It still returns the base class's
 * own intercept decision.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class DefRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var downX: Int = 0
    private var downY: Int = 0

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                // pixel.
                downX = (e.x + 0.5f).toInt()
                downY = (e.y + 0.5f).toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val x = (e.x + 0.5f).toInt()
                val y = (e.y + 0.5f).toInt()
                val xDiff = x - downX
                val yDiff = y - downY
                // From down (100,100) to (130,110), xDiff 30 beats yDiff 10, so the parent is
                // blocked; equal distances count as vertical.
                if (Math.abs(xDiff) > Math.abs(yDiff)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Lifting the finger always hands interception back to the parent.
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.onInterceptTouchEvent(e)
    }
}
