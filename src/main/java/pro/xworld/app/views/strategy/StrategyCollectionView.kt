/*
 * Shows a horizontal strip of rank collections in the given container, filled from the
 * collection-list request and ended with an extra "more" entry. The constructor adds the list to
 * the container, builds the adapter with fixed pixel sizes and wires taps. requestAction fetches
 * the data and hands it to setItems, which passes it to the adapter. release shows a skeleton
 * placeholder stored in placeholder; setActive, refresh and setItems all call hidePlaceholder, so
 * any of them clears the loading rows.
 */
package pro.xworld.app.views.strategy

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiRequests
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLCollection
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.views.DefRecycleView
import skeleton.PlaceholderFactory
import skeleton.SkeletonScreen

class StrategyCollectionView(
    context: Context,
    container: LinearLayout,
    private val config: RcmdConfig?
) : BaseStrategyView(context) {
    private val context2: Context = context
    /**
     * With nested scrolling off, this horizontal list does not pass nested scroll events to a
     * scrolling parent.
     */
    private val recyclerView: DefRecycleView = DefRecycleView(context).apply {
        isNestedScrollingEnabled = false
    }
    private var placeholder: SkeletonScreen? = null
    private val adapter: CollectionAdapter

    init {
        container.addView(recyclerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val padding = getDimen(3f)
        val itemWidth = getDimen(118f)
        val lastItemWidth = getDimen(44f)

        // Sizes are in pixels from getDimen: items use the 118 width and the last item uses the 44
        // width; the last two arguments are 4x and 1x the 3-unit padding.
        adapter = CollectionAdapter(Glide.with(context), itemWidth, lastItemWidth, padding * 4, padding)
        // A tap does anything only when ensureLoggedIn() returns false. The "inner_more" entry
        // opens the rank page; any other entry opens its rank detail, but only if collectionId is
        // non-null. Both cases are reported either way.
        adapter.setOnItemClickListener { collection, view ->
            if (!ensureLoggedIn()) {
                val type = if ("inner_more" == collection?.strategy) {
                    ClickWebPageHandler.openWebPage(view.context, "task/rank")
                    "more"
                } else {
                    collection?.collectionId?.let {
                        ClickWebPageHandler.openWebPage(view.context, ClickWebPageHandler.buildRankDetailUrl(it))
                    }
                    "normal"
                }
                // A missing config strategy is sent as an empty string and a missing collection id
                // as 0.
                SAUtils.reportStrategyItem(
                    "rcmd_strategy_collection_list: $type",
                    config?.strategy ?: "",
                    collection?.collectionId ?: 0L
                )
            }
        }

        recyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@StrategyCollectionView.adapter
            // The gap between items is twice the padding, for example 6 units when the padding is
            // 3 units.
            addItemDecoration(SpaceItemDecoration(padding * 2, true))
        }
    }

    override fun hasData(): Boolean {
        ClickWebPageHandler.openWebPage(context2, "task/rank")
        return true
    }

    override fun getTargetView(): View {
        return recyclerView
    }

    override fun setActive(active: Boolean) {
        super.setActive(active)
        hidePlaceholder()
    }

    override fun isAvailable(): Boolean = true

    override fun refresh() {
        hidePlaceholder()
    }

    override fun requestAction(scene: String, onResult: ((Boolean, String) -> Unit)?) {
        ApiRequests.getCollectionList(
            1,
            object : RequestCallback<Array<CPLCollection>?> {
                override fun onSuccessed(response: Array<CPLCollection>?) {
                    // Responses that arrive while isActive() is true are dropped, and onResult is
                    // not called in that case.
                    if (isActive()) return

                    // A null array counts as empty, so onResult receives false. The
                    // "configs_is_empty" text is passed whether the result is true or false.
                    val datas = response?.toList() ?: emptyList()
                    onResult?.invoke(datas.isNotEmpty(), "configs_is_empty")
                    // Errors thrown while binding items are swallowed, so they cannot escape the
                    // network callback after onResult has run.
                    try {
                        setItems(datas)
                    } catch (e: Exception) {
                        // 忽略
                    }
                }

                override fun onError() {
                    onResult?.invoke(false, "onError")
                }

                override fun onFailed(errCode: Int, msg: String?, detail: String?) {
                    onResult?.invoke(false, "$errCode:$msg")
                }
            })
    }

    override fun release() {
        // Shows three skeleton rows over the list, using the collection placeholder layout, until
        // hidePlaceholder removes them.
        placeholder = PlaceholderFactory.bindTo(recyclerView)
            .setAdapter(adapter)
            .setCount(3)
            .setLayoutRes(R.layout.item_recommend_collection_placeholder)
            .show()
    }

    private fun hidePlaceholder() {
        // If hide() throws, placeholder is not cleared, so a later call tries to hide it again.
        try {
            placeholder?.hide()
            placeholder = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The placeholder is cleared first. An empty list leaves the adapter's current items
     * unchanged. Null entries are dropped, and one "more" entry is appended, so four collections
     * become five items. A list made only of nulls shows just the "more" entry.
     */
    private fun setItems(datas: List<CPLCollection?>) {
        hidePlaceholder()
        if (datas.isEmpty()) return
        val items = datas.filterNotNull().toMutableList()
        // The "inner_more" strategy is the marker that the click listener tests to open the rank
        // page.
        items.add(CPLCollection(0L, 0, "inner_more", 0, "", "", 0L)) // 添加查看更多
        adapter.setItems(items)
    }
}
