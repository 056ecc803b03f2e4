/*
 * Gives every RecyclerView item a left offset of mSpaceSize pixels, and the same offset on the
 * right when mIncludeEdge is true; top and bottom stay zero.
 */
package pro.xworld.app.views.strategy

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
    private var mSpaceSize: Int,
    private var mIncludeEdge: Boolean = false,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = mSpaceSize
        if (mIncludeEdge) {
            outRect.right = mSpaceSize;
        }
    }
}
