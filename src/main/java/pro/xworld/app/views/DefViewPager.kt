/*
 * ViewPager that stops its parent from intercepting while a drag is mainly horizontal and allows
 * interception otherwise. Direction is judged from the total offset since the down point, so it
 * can change mid-gesture.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class DefViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var downX: Int = 0
    private var downY: Int = 0

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The down point, rounded to whole pixels, is the origin for every later move in
                // the gesture.
                downX = (e.x + 0.5f).toInt()
                downY = (e.y + 0.5f).toInt()

            }
            MotionEvent.ACTION_MOVE -> {
                val x = (e.x + 0.5f).toInt()
                val y = (e.y + 0.5f).toInt()
                val xDiff = x - downX
                val yDiff = y - downY
                // From down (50,200) to (58,240), yDiff 40 beats xDiff 8, so the parent may take
                // the vertical scroll.
                if (Math.abs(xDiff) > Math.abs(yDiff)) {
                    // 横向滑动
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    // 纵向滑动
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Release restores the parent's normal interception for the next gesture.
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.onInterceptTouchEvent(e)
    }
}
