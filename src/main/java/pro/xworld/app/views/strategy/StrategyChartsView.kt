/*
 * Shows a horizontal row of app-chart categories inside the given LinearLayout and loads them
 * through ApiRequests.getAppCharts. The init block adds the list to root and sets its horizontal
 * layout manager, adapter and spacing. release() lays a six-row skeleton over the list, and
 * setActive, refresh and showCategories remove it again. Fetched categories go to the adapter with
 * nulls dropped and an "inner_more" entry added at the end. Item taps open a transparent web view
 * and report the click with the config's strategy.
 */
package pro.xworld.app.views.strategy

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import skeleton.PlaceholderFactory
import skeleton.SkeletonScreen
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLCategory
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.views.DefRecycleView
import api.ApiRequests

class StrategyChartsView(
    context: Context,
    root: LinearLayout,
    private val config: RcmdConfig?
) : BaseStrategyView(context) {

    private val recyclerView = DefRecycleView(context).apply {
        // Turning nested scrolling off keeps this horizontal list out of an enclosing container's
        // nested scrolling.
        isNestedScrollingEnabled = false
    }
    private val adapter = CplCategoryAdapter(
        Glide.with(context),
        getDimen(),
        getDimen(104F),
        getDimen(44F)
    ).apply {
        // A tap only proceeds when ensureLoggedIn() returns false. The "inner_more" item opens
        // "task/rank" and is reported as "more", and every other item opens a URL built from its
        // strategy. A missing catelogId is reported as 0.
        setOnItemClickListener { cat, v ->
            if (!ensureLoggedIn()) {
                if ("inner_more" == cat?.strategy) {
                    ClickWebPageHandler.openTransparentWebView(v.context, "task/rank")
                    SAUtils.reportCategoryClick(
                        "rcmd_strategy_app_charts: ${"more"}",
                        config?.strategy ?: "",
                        cat.catelogId ?: 0L
                    )
                    // Returning here stops a "more" tap from also opening a strategy page and
                    // being reported as "normal".
                    return@setOnItemClickListener
                }
                val url = ClickWebPageHandler.buildStrategyPageUrl(strategy = cat?.strategy)
                ClickWebPageHandler.openTransparentWebView(v.context, url)
                SAUtils.reportCategoryClick(
                    "rcmd_strategy_app_charts: ${"normal"}",
                    config?.strategy ?: "",
                    cat?.catelogId ?: 0L
                )
            }
        }
    }

    private var loader: SkeletonScreen? = null

    init {
        root.addView(recyclerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            // Spacing under the row comes from getDimen(15F), and the row is full width with
            // wrap-content height.
            bottomMargin = getDimen(15F)
        })
        val defaultOffset = getDimen()
        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        recyclerView.setAdapter(adapter)
        recyclerView.addItemDecoration(SpaceItemDecoration(defaultOffset, false))
    }

    override fun getTargetView(): View = recyclerView

    override fun setActive(active: Boolean) {
        super.setActive(active)
        cancelLoader()
    }

    override fun refresh() {
        cancelLoader()
    }

    override fun requestAction(scene: String, action: ((Boolean, String) -> Unit)?) {
        ApiRequests.getAppCharts(scene, object : RequestCallback<Array<CPLCategory?>?> {
            override fun onSuccessed(cat: Array<CPLCategory?>?) {
                // Results are only applied while isActive() is false; a response arriving in the
                // active state is dropped and action is never invoked.
                if (!isActive()) {
                    // A null array becomes an empty list, so action receives false with
                    // "configs_is_empty".
                    var list: List<CPLCategory?> = cat?.toList() ?: emptyList()
                    action?.invoke(list.isNotEmpty(), "configs_is_empty")
                    // action has already run at this point, so an exception thrown while showing
                    // the list is swallowed without reaching the caller.
                    try {
                        showCategories(list)
                    } catch (_: Exception) {
                    }
                }
            }

            override fun onError() {
                action?.invoke(false, "onError")
            }

            override fun onFailed(ret: Int, message: String?, key: String?) {
                // A ret of 500 with message "x" gives "500:x", and a null message gives
                // "500:null".
                action?.invoke(false, "$ret:$message")
            }

        })
    }

    override fun isAvailable(): Boolean = true


    /**
     * This view always reports that it has no data.
     */
    override fun hasData(): Boolean = false


    // Shows the skeleton placeholder rows over the list
    override fun release() {
        // The skeleton is stored in loader so cancelLoader can hide it later.
        loader = PlaceholderFactory.bind(recyclerView).adapter(adapter).count(6)
            .load(R.layout.item_recommend_placeholder1).show()
    }

    private fun cancelLoader() {
        try {
            // If hide() throws, loader is not cleared and keeps its reference.
            loader?.hide()
            loader = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCategories(list: List<CPLCategory?>) {
        cancelLoader()
        // An empty list only clears the skeleton and leaves the adapter's previous items in place.
        if (list.isEmpty()) {
            return
        }
        // For example, [A, null, B] becomes [A, B, inner_more].
        val adapterList = mutableListOf<CPLCategory>().apply {
            list.forEach {
                if (it != null) add(it)
            }
            // Trailing entry that opens the full ranking page
            add(CPLCategory(0L, "", "", "inner_more"))
        }
        adapter.submitList(adapterList)
    }
}
