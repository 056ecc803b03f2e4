package pro.xworld.app.views.strategy

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid offsets: columns sit [spacing] apart, rows after the first get [spacing] on top, and the
 * outer columns keep [edgeSpacing] to the list edges.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val edgeSpacing: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        // Every cell gives up the same width (total / spanCount), so the columns stay equal.
        val total = edgeSpacing * 2 + spacing * (spanCount - 1)
        outRect.left = edgeSpacing + column * (spacing - total / spanCount)
        outRect.right = total / spanCount - outRect.left
        if (position >= spanCount) outRect.top = spacing
    }
}
