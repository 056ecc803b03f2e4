/*
 * Lets a RecyclerView keep gestures from its parents. It intercepts a touch only once movement
 * passes the touch slop along an axis its layout manager can scroll, and beats movement on the
 * other axis. dispatchTouchEvent asks ancestors not to intercept on every event.
 * onInterceptTouchEvent follows one pointer, measuring each move from where that pointer went
 * down. Once RecyclerView reports dragging, later moves go straight to its own logic.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class HorRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Pixel distance a move must exceed before interception, kept equal to the slop chosen through
     * setScrollingTouchSlop.
     */
    var touchSlop = 0
    /**
     * Id and rounded position of the tracked pointer; they change on down, pointer down and
     * pointer up, never on move.
     */
    var lastPointerId = 0
    var lastTouchX = 0
    var lastTouchY = 0

    init {
        initTouchSlop()
    }

    fun initTouchSlop() {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    /**
     * Keeps touchSlop equal to the slop RecyclerView applies. Other constants fall back to the
     * default slop, as in RecyclerView.
     */
    override fun setScrollingTouchSlop(slopConstant: Int) {
        val configuration = ViewConfiguration.get(context)
        when (slopConstant) {
            0 -> touchSlop = configuration.scaledTouchSlop
            1 -> touchSlop = configuration.scaledPagingTouchSlop
            else -> touchSlop = configuration.scaledTouchSlop
        }
        super.setScrollingTouchSlop(slopConstant)
    }

    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        // Sent on every event, before this view's own interception check runs.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(e)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // With no layout manager, RecyclerView's own handling decides.
        val layoutManager = layoutManager ?: return super.onInterceptTouchEvent(e)
        val canScrollHorizontally = layoutManager.canScrollHorizontally()
        val canScrollVertically = layoutManager.canScrollVertically()
        val actionMasked = e.actionMasked
        val actionIndex = e.actionIndex
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture tracks the first pointer; the event still reaches RecyclerView
                // through the call after this when.
                lastPointerId = e.getPointerId(0)
                lastTouchX = (e.x + 0.5f).toInt()
                lastTouchY = (e.y + 0.5f).toInt()
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A newly added pointer becomes the tracked one.
                lastPointerId = e.getPointerId(actionIndex)
                lastTouchX = (e.getX(actionIndex) + 0.5f).toInt()
                lastTouchY = (e.getY(actionIndex) + 0.5f).toInt()
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // When the tracked pointer lifts, tracking moves to a remaining pointer.
                if (e.getPointerId(actionIndex) == lastPointerId) {
                    // Takes whichever of the first two pointers is not lifting: index 0 lifting
                    // hands over to index 1, any other index to 0.
                    val newIndex = if (actionIndex == 0) 1 else 0
                    lastPointerId = e.getPointerId(newIndex)
                    lastTouchX = (e.getX(newIndex) + 0.5f).toInt()
                    lastTouchY = (e.getY(newIndex) + 0.5f).toInt()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = e.findPointerIndex(lastPointerId)
                // The tracked pointer is missing from this event, so it is not intercepted and
                // RecyclerView's check is skipped.
                if (pointerIndex < 0) {
                    return false
                }
                val x = (e.getX(pointerIndex) + 0.5f).toInt()
                val y = (e.getY(pointerIndex) + 0.5f).toInt()
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    val offsetX = x - lastTouchX
                    val offsetY = y - lastTouchY
                    // With slop 16 on a horizontal list, a move of (20, 5) from the down point
                    // intercepts, while (20, 25) does not, as vertical movement wins and the list
                    // cannot scroll vertically.
                    var shouldIntercept = canScrollHorizontally && abs(offsetX) > touchSlop && abs(offsetX) > abs(offsetY)
                    shouldIntercept = shouldIntercept || (canScrollVertically && abs(offsetY) > touchSlop && abs(offsetY) > abs(offsetX))
                    if (shouldIntercept) {
                        // The result then comes from RecyclerView, which runs its own check on the
                        // same event.
                        return super.onInterceptTouchEvent(e)
                    }
                    return false
                }
                return super.onInterceptTouchEvent(e)
            }
        }
        // Up, cancel and other actions keep RecyclerView's handling.
        return super.onInterceptTouchEvent(e)
    }


}
