/*
 * Shows a row of dot image views where the current dot has its own size and background. Sizes,
 * spacing and both backgrounds come from XML attributes read once in init. setCount rebuilds every
 * dot with dot 0 selected, and setCurrentIndex restyles only the new and the old dot.
 * setCurrentIndex reads children by index, so it relies on the views setCount built.
 */
package pro.xworld.app.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

import com.xworld.free.welfare.game.app.io.R

import com.xworld.free.welfare.game.app.io.R.styleable

class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    /**
     * The 10 here is overwritten in init, where a missing dimension attribute gives 0.
     */
    private var spacing = 10
    private var selectedResId = 0
    private var unselectedResId = 0
    private var count = 0
    private var currentIndex = -1
    private var selectedWidth = 0
    private var selectedHeight = 0
    private var normalWidth = 0
    private var normalHeight = 0

    // 下标为 styleable.IndicatorView 中属性的顺序
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, styleable.IndicatorView)
        // Dimensions are truncated to whole pixels; missing background attributes fall back to the
        // two drawables named here.
        selectedWidth = typedArray.getDimension(7, 0f).toInt()
        selectedHeight = typedArray.getDimension(6, 0f).toInt()
        normalWidth = typedArray.getDimension(4, 0f).toInt()
        normalHeight = typedArray.getDimension(3, 0f).toInt()
        spacing = typedArray.getDimension(1, 0f).toInt()
        selectedResId = typedArray.getResourceId(5, R.drawable.main_task_progress_bg)
        unselectedResId = typedArray.getResourceId(2, R.drawable.shape_indicator_select_un)
        // The array must not be read after recycling.
        typedArray.recycle()
    }

    /**
     * Rebuilds all dots with dot 0 in the selected style. currentIndex becomes 0, or -1 when there
     * are no dots.
     */
    fun setCount(count: Int) {
        this.count = count
        currentIndex = if (count > 0) 0 else -1
        rebuildItems(context)
    }

    private fun rebuildItems(context: Context) {
        removeAllViews()
        // Only dot 0 gets the selected size and background and no left margin; for count 3 and
        // spacing 8 the margins are 0, 8 and 8.
        for (index in 0 until count) {
            val dot = AppCompatImageView(context)
            val width = if (index == 0) selectedWidth else normalWidth
            val height = if (index == 0) selectedHeight else normalHeight
            val layoutParams = LinearLayoutCompat.LayoutParams(width, height).apply {
                leftMargin = if (index == 0) 0 else spacing
            }
            dot.layoutParams = layoutParams
            dot.setBackgroundResource(if (index == 0) selectedResId else unselectedResId)
            addView(dot)
        }
    }

    fun setCurrentIndex(newIndex: Int) {
        // Indexes outside 0 until count are ignored, leaving the selection as it was.
        if (newIndex < 0 || newIndex >= count) return
        // The new dot is styled first; the old one is reset only if it differs and is in range, so
        // reselecting the current index just reapplies its style. For current 0 and new 2, dot 2
        // becomes selected and dot 0 normal.
        updateItem(newIndex, true)
        if (currentIndex != newIndex && currentIndex in 0 until count) {
            updateItem(currentIndex, false)
        }
        currentIndex = newIndex
    }

    private fun updateItem(index: Int, selected: Boolean) {
        // Children are expected to be the image views made by rebuildItems; the cast fails on any
        // other child.
        val dot = getChildAt(index) as AppCompatImageView
        val width = if (selected) selectedWidth else normalWidth
        val height = if (selected) selectedHeight else normalHeight
        val layoutParams = dot.layoutParams as? LinearLayoutCompat.LayoutParams ?: LinearLayoutCompat.LayoutParams(width, height)
        layoutParams.apply {
            this.width = width
            this.height = height
            // Margins follow the same rule as rebuildItems, so restyling keeps each dot's spacing.
            leftMargin = if (index == 0) 0 else spacing
        }
        dot.layoutParams = layoutParams
        dot.setBackgroundResource(if (selected) selectedResId else unselectedResId)
    }


    init {
        // Runs after the property initializers above, since those are declared first.
        readAttributes(context, attrs)
    }

}
