/*
 * Sizes a ViewPager to its tallest child: onMeasure measures every child at the given width with
 * unbounded height, keeps the maximum, and hands it to the base class as an exact height.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import java.util.LinkedHashMap

class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private val pageHeights = LinkedHashMap<Int, Int>()
    private val measuredPages = LinkedHashMap<Int, Boolean>()
    private var maxPageHeight: Int = 0
    private var currentPosition = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        var height = 0
        val count = measuredPages.size
        // With no page recorded, the children are measured to find the pager height.
        if (count > 0 || childCount > 0) {
            // 已经测量过了，直接用记录的值
            if (measuredPages[currentPosition] == true) {
                // A position marked measured but missing from pageHeights gives height 0.
                height = pageHeights[currentPosition] ?: 0
            } else {
                // 尚未测量，取所有子页面的最大高度
                val childCount = childCount
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    // UNSPECIFIED lets each child report its full content height instead of being
                    // clipped, so children of 120 and 300 give a height of 300.
                    child.measure(
                        widthMeasureSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    val h = child.measuredHeight
                    if (h > height) {
                        height = h
                    }
                }
                this.maxPageHeight = height

            }
        }

        // With no recorded pages and no children, height stays 0 and the pager is measured at zero
        // height.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
