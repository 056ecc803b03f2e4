package navigation

import androidx.viewpager2.widget.ViewPager2
import pro.xworld.app.views.bottomtab.BaseTabItem
import java.util.WeakHashMap

/**
 * Selection of the bottom tabs, kept in step with a ViewPager2.
 */
class TabNavigator(private val items: List<BaseTabItem>) {

    private val listeners = ArrayList<TabSelectListener>()
    private var pager: ViewPager2? = null

    var selected = -1
        private set

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position != selected) select(position)
        }
    }

    init {
        items.forEachIndexed { index, item ->
            item.setOnClickListener { onItemClick(index) }
        }
    }

    /**
     * A tab that needs a login first (clickType 1) hands the click to its listener and is not
     * selected.
     */
    private fun onItemClick(index: Int) {
        val item = items[index]
        if (item.clickType == 1) {
            item.itemClick?.onClick()
            return
        }
        item.notifyItemClick()
        select(index)
    }

    /** Selecting the current tab again reports a repeat only. */
    fun select(index: Int) {
        if (index < 0 || index >= items.size) return
        if (index == selected) {
            listeners.forEach { it.onRepeat(index) }
            return
        }
        val old = selected
        selected = index
        if (old >= 0) items[old].setChecked(false)
        items[index].setChecked(true)
        pager?.setCurrentItem(index, false)
        listeners.forEach { it.onSelected(index, old) }
    }

    fun addSelectListener(listener: TabSelectListener) {
        listeners.add(listener)
    }

    /** A pager bound to an earlier navigator (tabs rebuilt) is taken over by this one. */
    fun bindViewPager(viewPager: ViewPager2) {
        bound.remove(viewPager)?.let { viewPager.unregisterOnPageChangeCallback(it) }
        pager = viewPager
        viewPager.registerOnPageChangeCallback(pageCallback)
        bound[viewPager] = pageCallback
    }

    private companion object {
        val bound = WeakHashMap<ViewPager2, ViewPager2.OnPageChangeCallback>()
    }
}
