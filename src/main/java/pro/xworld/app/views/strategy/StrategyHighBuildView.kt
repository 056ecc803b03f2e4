/*
 * Shows up to eight recommended CPL tasks in a four-column grid added to the given container. The
 * init block sizes each cell from the screen width and wires an item click handler that opens the
 * product page and reports the click. requestAction fetches page 1 for the config and passes the
 * items to showItems, which trims them and submits them to the adapter. A skeleton placeholder
 * stored in placeholderLoader by release() stays over the grid until hidePlaceholder runs from
 * showItems, refresh or setActive.
 */
package pro.xworld.app.views.strategy

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequests
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import kotlin.math.min
import skeleton.PlaceholderFactory
import skeleton.SkeletonScreen
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler

class StrategyHighBuildView(
    context: Context,
    container: LinearLayout,
    val config: RcmdConfig?
) : BaseStrategyView(context) {

    private val recyclerView = RecyclerView(context).apply {
        // Nested scrolling is turned off so the grid does not take part in nested scrolling with
        // an enclosing scrolling parent.
        isNestedScrollingEnabled = false
    }

    private val adapter: CplTaskAdapter

    /**
     * Set by release() and reset to null by hidePlaceholder() once the skeleton has been hidden.
     */
    var placeholderLoader: SkeletonScreen? = null

    init {
        val marginHorizontal = getDimen(7f)

        container.addView(recyclerView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = marginHorizontal
            rightMargin = marginHorizontal
        })

        // config
        val itemSpacing = getDimen(14f)
        val columns = 4
        val horizontalSpacingAdaption = 5 // 总列间距=5列外边距
        val screenWidth = context.resources.displayMetrics.widthPixels
        // Example: 1080 px screen, pageMargin() 40, getDimen(21f) 63, margin 21 gives (1080 - 200 -
        // 63) / 4 - 10 = 194 px, using integer division.
        val width = (screenWidth - getDimen() * horizontalSpacingAdaption - getDimen(21f)) / 4 - (marginHorizontal / 2)
        // Empty string when config or its strategy is null; the same value goes to the adapter and
        // to click reports.
        val strategy = config?.strategy ?: ""

        // create adapter
        adapter = CplTaskAdapter(Glide.with(context), strategy, itemSpacing, width).apply {
            setItemClickListener { task, view ->
                if (!ensureLoggedIn()) {
                    val url = ClickWebPageHandler.buildProductPageUrl(task?.productId, gameName = task?.title)
                    ClickWebPageHandler.openTransparentWebView(view.context, url)
                    SAUtils.reportRcmdItemClick("native_home_rcmd_list", strategy, task?.productId)
                }
            }
        }

        // Config
        recyclerView.apply {
            layoutManager = GridLayoutManager(context, columns)
            adapter = this@StrategyHighBuildView.adapter

            // Receives the same column count, item spacing and horizontal margin used above.
            addItemDecoration(GridSpacingItemDecoration(
                columns,
                itemSpacing,
                marginHorizontal
            ))
        }
    }

    override fun getTargetView(): View = recyclerView

    override fun hasData(): Boolean {
        return false
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun requestAction(scene: String, callback: ((Boolean, String) -> Unit)?) {
        // Requests page 1 for this config. When isActive() is true the result is dropped without
        // calling back; otherwise the callback gets true only for a non-empty list, and any
        // exception thrown while showing items is swallowed.
        ApiRequests.getRecommendByConfig(scene, config, 1, object : RequestCallback<RcmdList> {
            override fun onSuccessed(rcmdList: RcmdList) {
                if (isActive()) {
                    return
                }
                val items = rcmdList.items ?: emptyList()
                callback?.invoke(items.isNotEmpty(), "configs_is_empty")
                try {
                    showItems(items)
                } catch (ignore: Exception) {
                }
            }

            override fun onError() {
                callback?.invoke(false, "onError")
            }

            override fun onFailed(errCode: Int, errMsg: String?, extraData: String?) {
                callback?.invoke(false, "$errCode:$errMsg")
            }

        }, )
    }

    override fun refresh() {
        hidePlaceholder()
    }

    override fun release() {
        // The skeleton shows 8 rows of item_recommend_placeholder, matching the eight items
        // showItems keeps.
        placeholderLoader = PlaceholderFactory.attach(recyclerView)
            .adapter(adapter)
            .itemCount(8)
            .layout(R.layout.item_recommend_placeholder)
            .show()
    }

    override fun setActive(active: Boolean) {
        super.setActive(active)
        hidePlaceholder()
    }

    fun hidePlaceholder() {
        try {
            // If hide() throws, the exception is printed and placeholderLoader keeps its old
            // value.
            placeholderLoader?.hide()
            placeholderLoader = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showItems(tasks: List<CPLTask>) {
        hidePlaceholder()
        // An empty list leaves the adapter's current list in place.
        if (tasks.isEmpty()) return
        // 每行4个, 共计一页显示8个
        val count = 8
        val items = ArrayList<CPLTask>()
        // Takes at most eight entries and skips nulls, so 11 tasks give 8 items and 5 tasks with
        // one null give 4.
        for (i in 0 until min(count, tasks.size)) {
            tasks[i]?.let {
                items.add(it)
            }
        }
        adapter.submitList(items)
    }
}
