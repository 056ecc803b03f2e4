package pro.xworld.app.views.bottomtab

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.xworld.free.welfare.game.app.io.R
import navigation.TabNavigator

/**
 * Bottom tab bar: items added through [tabBuilder] share the width equally; [createNavigator]
 * gives the controller that selects them.
 */
class PageNavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val items = ArrayList<BaseTabItem>()

    init {
        orientation = HORIZONTAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.PageNavigationView, defStyleAttr, 0)
        setPadding(
            paddingLeft, a.getDimensionPixelSize(R.styleable.PageNavigationView_navigationPaddingTop, paddingTop),
            paddingRight, a.getDimensionPixelSize(R.styleable.PageNavigationView_navigationPaddingBottom, paddingBottom)
        )
        a.recycle()
    }

    fun tabBuilder(): TabPageBuilder = TabPageBuilder()

    fun createNavigator(): TabNavigator = TabNavigator(ArrayList(items))

    inner class TabPageBuilder {
        private val pending = ArrayList<BaseTabItem>()

        fun addItem(item: BaseTabItem): TabPageBuilder {
            pending.add(item)
            return this
        }

        /** Replaces the bar's items with the ones added here. */
        fun build(): PageNavigationView {
            removeAllViews()
            items.clear()
            for (item in pending) {
                item.setChecked(false) // every tab starts unchecked, showing its normal icon
                addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
                items.add(item)
            }
            return this@PageNavigationView
        }
    }
}
