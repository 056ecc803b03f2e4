/*
 * A horizontal scroll view that asks its parent not to intercept touches while a drag moves more
 * sideways than vertically. It hands interception back to the parent for vertical drags and on
 * release. Its own interception still comes from the superclass.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * 横向滑动时阻止父布局拦截触摸事件
 */
class CusHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(
    context, attrs, defStyleAttr
) {
    private var downX = 0
    private var downY = 0


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN-> {
                // The down point is rounded to whole pixels, and later moves are measured from it.
                downX = (ev.x + 0.5f).toInt()
                downY = (ev.y + 0.5f).toInt()
            }

            MotionEvent.ACTION_MOVE-> {
                val moveX = (ev.x + 0.5f).toInt()
                val moveY = (ev.y + 0.5f).toInt()
                val distanceX = moveX - downX
                val distanceY = moveY - downY
                // For example, down at (100,100) and a move to (130,110) give 30 against 10, so
                // the parent is blocked. A tie or more vertical movement lets the parent intercept
                // again.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true)
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_UP->{
                getParent().requestDisallowInterceptTouchEvent(false)
            }

        }
        return super.onInterceptTouchEvent(ev)
    }
}
