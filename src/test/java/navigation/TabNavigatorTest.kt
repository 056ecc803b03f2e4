/*
 * Builds a three-tab PageNavigationView navigator from minimal tab items. It checks how selecting
 * and tapping tabs reach the select listener and the checked state. A tab marked with click type 1
 * reaches its own click listener instead.
 */
package navigation

import android.content.Context
import android.graphics.drawable.Drawable
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.xworld.app.views.bottomtab.BaseTabItem
import pro.xworld.app.views.bottomtab.PageNavigationView

@RunWith(RobolectricTestRunner::class)
class TabNavigatorTest {

    /**
     * A tab item that only records its checked state in isOn, so the test can read which tab the
     * navigator checked.
     */
    class Tab(context: Context) : BaseTabItem(context) {
        var isOn = false
        override var clickType = 0
        override fun setTitle(title: String?) {}
        override fun getTitle(): String? = null
        override fun setHasMessage(hasMessage: Boolean) {}
        override fun setMessageNumber(number: Int) {}
        override fun setDefaultDrawable(drawable: Drawable?) {}
        override fun setSelectedDrawable(drawable: Drawable?) {}
        override fun setChecked(checked: Boolean) {
            isOn = checked
        }
    }

    /** Tab taps as the main shell wires them: switch, repeat, and a tab that needs a login first. */
    @Test
    fun tapsSelectRepeatOrGoToTheLoginGate() {
        val context: Context = RuntimeEnvironment.getApplication()
        val tabs = List(3) { Tab(context) }
        val builder = PageNavigationView(context).tabBuilder()
        tabs.forEach { builder.addItem(it) }
        val navigator = builder.build().createNavigator()
        val events = ArrayList<String>()
        navigator.addSelectListener(object : TabSelectListener {
            override fun onSelected(index: Int, old: Int) { events.add("selected $index from $old") }
            override fun onRepeat(index: Int) { events.add("repeat $index") }
        })
        var gateCalls = 0
        // Click type 1 routes a tap on tab 2 to its ItemClickListener; the asserts below show that
        // this tap neither selects the tab nor notifies the select listener.
        tabs[2].clickType = 1
        tabs[2].setClick(object : BaseTabItem.ItemClickListener {
            override fun onClick() { gateCalls++ }
        })

        navigator.select(0)
        tabs[1].performClick()
        tabs[1].performClick()
        tabs[2].performClick()

        // select(0) reports -1 as the old index since nothing was selected yet; the second tap on
        // tab 1 is a repeat, and the tap on tab 2 adds no event.
        assertEquals(listOf("selected 0 from -1", "selected 1 from 0", "repeat 1"), events)
        assertEquals(1, gateCalls)
        assertEquals(listOf(false, true, false), tabs.map { it.isOn })
    }
}
