/*
 * Gives each grid column left and right offsets taken from one total gap, which is computed once
 * from the screen width when the decoration is created. Views tagged "empty" get no offsets.
 */
package pro.xworld.app.views

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import pro.xworld.app.WorldApplication

class GridSpacingDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private var spacing = 0

    init {
        val screenWidth =
            WorldApplication.getAppContext().resources.displayMetrics.widthPixels
        val margin = dpToPx(100f)
        // Example at 1080px wide and density 3 with spanCount 3: (1080 - 300 - 3*198) / 3 = 62px.
        spacing =
            (screenWidth - margin - spanCount * dpToPx(66f)) / 3
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State) {

        if (view.tag != null && view.tag == "empty") {
            return
        }

        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spacing 62 over 3 columns, (left, right) is (0, 42), (20, 21) and (41, 0), using
        // integer division.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
    }

    /**
     * If the app context lookup throws, falls back to the system density, rounded to the nearest
     * pixel.
     */
    private fun dpToPx(dp: Float): Int {
        return try {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                WorldApplication.getAppContext().resources.displayMetrics
            ).toInt()
        } catch (e: Exception) {
            (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
    }
}
