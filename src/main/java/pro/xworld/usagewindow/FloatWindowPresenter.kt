/*
 * Shows a given content view in a newly created floating window in one of two fixed layouts, and
 * closes it after a delay if one is given. The presenter keeps no reference to the windows it
 * makes. Only the posted delayed dismiss closes them, so with duration zero or less they stay
 * until closed some other way.
 */
package pro.xworld.usagewindow

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View

class FloatWindowPresenter(
    private val context: Context,
    private val contentView: View
) {
    private fun dpToPx(displayMetrics: DisplayMetrics, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()

    fun showTopWindow(duration: Long) {
        val window = FloatWindow(context)
        // The window is 175 by 52 dp, placed 10 dp from the top.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175f, context.resources.displayMetrics).toInt()
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, context.resources.displayMetrics).toInt()
        val y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        window.show(contentView, 0, y, width, height, true)
        if (duration > 0) {
            Handler(Looper.getMainLooper()).postDelayed({ window.dismiss() }, duration)
        }
    }

    fun showFullWidthWindow(duration: Long) {
        val window = FloatWindow(context)
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val marginHorizontal = dpToPx(displayMetrics, 13f)
        // The window leaves a 13 dp margin on each side; for a 1080 px screen at density 3 that
        // gives 1080 − 2×39 = 1002 px wide and 204 px tall.
        val windowWidth = screenWidth - marginHorizontal * 2
        val windowHeight = dpToPx(displayMetrics, 68f)
        val topMargin = dpToPx(displayMetrics, 26f)

        window.setDragEnabled(false)
        window.show(contentView, 0, topMargin, windowWidth, windowHeight, true)
        if (duration > 0) {
            Handler(Looper.getMainLooper()).postDelayed({ window.dismiss() }, duration)
        }
    }
}
