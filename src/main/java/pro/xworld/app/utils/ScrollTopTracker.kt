package pro.xworld.app.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** Told when a list is scrolled past its threshold, back above it, or sent back to the top. */
interface ScrollTopListener {
    fun onScrolledBack()
    fun onScrolledFar()
    fun onReachedTop()
}

/**
 * Follows the last visible position of [recyclerView]: crossing [threshold] downwards calls
 * onScrolledFar, coming back above it onScrolledBack; [scrollToTop] jumps to [topPosition].
 */
class ScrollTopTracker(
    private val recyclerView: RecyclerView,
    private val listener: ScrollTopListener,
    private val threshold: Int,
    private val topPosition: Int
) {
    private var lastVisible = 0
    private var far = false

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                update()
            }
        })
    }

    fun lastVisiblePositionOrZero(): Int = lastVisible

    fun scrollToTop() {
        recyclerView.scrollToPosition(topPosition)
        lastVisible = 0
        far = false
        listener.onReachedTop()
    }

    private fun update() {
        lastVisible = when (val manager = recyclerView.layoutManager) {
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: 0
            else -> 0
        }.coerceAtLeast(0)
        val nowFar = lastVisible > threshold
        if (nowFar != far) {
            far = nowFar
            if (far) listener.onScrolledFar() else listener.onScrolledBack()
        }
    }
}
