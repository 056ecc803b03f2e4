/*
 * Places the indicator image when run, setting its start margin from the five constructor values
 * and then making it visible.
 */
package pro.xworld.app.ui.main

import android.view.View
import android.widget.LinearLayout
import ui.binding.DialogEditPostBinding

class IndicatorPositionRunnable(
    private val view: DialogEditPostBinding,
    private val baseMargin: Int,
    private val itemWidth: Int,
    private val itemSpacing: Int,
    private val offset: Int
) : Runnable {
    override fun run() {
        // The cast requires the indicator's parent to be a LinearLayout.
        val layoutParams = view.ivIndicator.layoutParams as LinearLayout.LayoutParams
        // Example: baseMargin 100, itemWidth 40, itemSpacing 10, offset 5 gives 100 - 40 + 5 - 5 =
        // 60; odd spacing rounds down in the integer halving.
        layoutParams.marginStart =
            baseMargin - itemWidth + itemSpacing / 2 - offset
        view.ivIndicator.visibility = View.VISIBLE
        view.ivIndicator.layoutParams = layoutParams
    }

}
