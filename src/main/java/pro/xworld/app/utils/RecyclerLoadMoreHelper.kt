/*
 * Watches a RecyclerView's scrolling and calls the listener each time the last visible position
 * crosses loadMoreThreshold: onFailure when moving to or past it, onSuccess when dropping back
 * below. The scroll listener is registered once in init and takes the view's layout manager on
 * first use unless setLayoutManager already set one. loadingMore remembers which side of the
 * threshold was seen last, so each crossing fires only once. pendingRefresh, set by reset and
 * cleared on the next drag or idle state, holds back the onFailure call while the list returns to
 * the top.
 */
package pro.xworld.app.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** Tracks the last visible item of a list and notifies [listener] when it crosses [loadMoreThreshold]. */
class RecyclerLoadMoreHelper(
    private val recyclerView: RecyclerView? = null,
    private val listener: TaskListener? = null,
    private val loadMoreThreshold: Int = 6,
    private val midpoint: Int = 10,
) {
    /**
     * True once the last visible position has reached the threshold, false again after it falls
     * below.
     */
    private var loadingMore = false
    private var pendingRefresh = false
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var firstVisiblePosition: Int? = 0
    private var lastVisiblePosition: Int? = 0

    fun lastVisiblePositionOrZero(): Int {
        return lastVisiblePosition ?: 0
    }

    fun getLayoutManager(): RecyclerView.LayoutManager? {
        return layoutManager
    }

    fun reset() {
        pendingRefresh = true
        loadingMore = false

        // With midpoint 10, a last visible position of 25 jumps straight to the top, while 8
        // scrolls there smoothly.
        if ((lastVisiblePosition ?: 0) > midpoint) {
            recyclerView?.scrollToPosition(0)
        } else {
            recyclerView?.smoothScrollToPosition(0)
        }

        listener?.onCancel()
    }

    fun setLayoutManager(manager: RecyclerView.LayoutManager?) {
        this.layoutManager = manager
    }

    init {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                super.onScrollStateChanged(recyclerView, state)

                if (layoutManager == null) {
                    layoutManager = recyclerView.layoutManager
                }

                // Positions are refreshed only when a drag starts or scrolling stops, and clearing
                // pendingRefresh here lets threshold callbacks fire again after a reset.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING || state == RecyclerView.SCROLL_STATE_IDLE) {
                    val m = layoutManager

                    when (m) {
                        is LinearLayoutManager -> {
                            firstVisiblePosition = m.findFirstVisibleItemPosition()
                            lastVisiblePosition = m.findLastVisibleItemPosition()
                        }

                        is StaggeredGridLayoutManager -> {
                            // For a staggered grid, the entry for the last span is taken; with 3
                            // spans that is index 2 of the returned array.
                            m.findLastVisibleItemPositions(IntArray(m.spanCount))?.let { lastVisiblePosition = it[it.size - 1] }
                        }
                    }

                    pendingRefresh = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (layoutManager == null) {
                    layoutManager = recyclerView.layoutManager
                }

                val m = layoutManager ?: return

                when (m) {
                    is LinearLayoutManager -> {
                        lastVisiblePosition = m.findLastVisibleItemPosition()
                    }

                    is StaggeredGridLayoutManager -> {
                        m.findLastVisibleItemPositions(IntArray(m.spanCount))?.let { lastVisiblePosition = it[it.size - 1] }
                    }
                }

                // An empty list gives NO_POSITION (-1) from the linear manager, which counts as
                // below the threshold.
                val lastVisible = lastVisiblePosition ?: return

                // With threshold 6, reaching position 7 sets loadingMore and calls onFailure
                // unless a refresh is pending; scrolling back to 4 then calls onSuccess once.
                if (lastVisible >= loadMoreThreshold) {
                    if (!loadingMore) {
                        loadingMore = true

                        if (!pendingRefresh) {
                            listener?.onFailure()
                        }
                    }
                } else {
                    if (loadingMore) {
                        loadingMore = false

                        listener?.onSuccess()
                    }
                }
            }
        })
    }
}
