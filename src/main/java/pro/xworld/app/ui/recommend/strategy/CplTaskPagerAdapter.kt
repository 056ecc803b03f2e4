/*
 * Shows a list of nullable CPLTask items as ViewPager pages. Each page is an EditorItemView
 * wrapped in an RcmdImpView card. Cards are built lazily in instantiateItem, cached by position
 * and reused after destroyItem, so each position keeps one card for the adapter's lifetime.
 */
package pro.xworld.app.ui.recommend.strategy

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.widget.RcmdImpView

class CplTaskPagerAdapter(
    val items:List<CPLTask?>,
    private val strategy: String,
    val layoutType:Int,
    val clickListener: View.OnClickListener): PagerAdapter() {

    /**
     * Holds one slot per item, filled with null up front so getCount equals items.size and any
     * position can be indexed before its card exists.
     */
    private val itemViews: MutableList<RcmdImpView?> = mutableListOf()
    init {
        for (i in items.indices) {
            itemViews.add(null)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only detaches the card from the pager; it stays in itemViews, so the next
        // instantiateItem for this position reuses it.
        container.removeView(itemViews[position])
    }

    override fun getCount(): Int {
        return itemViews.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val cplTask = items[position]

        val cachedView = itemViews[position]
        val itemView: EditorItemView
        val cardView: RcmdImpView
        // The tag and click listener are set only when the card is first built.
        if (cachedView == null) {
            itemView = EditorItemView(container.context, layoutType).apply {
                this.tag = cplTask
                setOnClickListener(clickListener)
            }

            cardView = RcmdImpView(container.context).apply {
                addView(itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                itemViews[position] = this
            }
        } else {
            cardView = cachedView
            itemView = cachedView.getChildAt(0) as EditorItemView
        }

        // Runs for both new and reused cards, so the impression data and bound content are
        // refreshed each time the page is instantiated.
        cardView.setCplTask(cplTask)
        cardView.setPage("native_home_rcmd_list")
        cardView.setStrategy(strategy)

        itemView.bind(cplTask)
        container.addView(cardView)
        return cardView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
