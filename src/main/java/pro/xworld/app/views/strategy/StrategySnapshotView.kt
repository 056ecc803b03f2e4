/*
 * Shows a horizontal strip of collection snapshots inside the given container, filled from
 * ApiRequests.getCollectionSnapshot results. The constructor attaches the RecyclerView and wires
 * it to CollectionAdapter2. requestData later fetches the data, reports through the callback
 * whether any arrived, and hands the array to showItems. showItems pads each collection on a
 * background dispatcher, then submits the list on the main thread. Task clicks open a product page
 * and report the click along with the config's strategy.
 */
package pro.xworld.app.views.strategy

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiRequests
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.CollectionSnapshot
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.views.DefRecycleView

class StrategySnapshotView(
    context: Context,
    container: LinearLayout,
    private val config: RcmdConfig?,
    scene: String
) : BaseDynamicStrategyView(context) {
    /**
     * Nested scrolling is off so this horizontal list does not take part in a parent's nested
     * scroll.
     */
    private val recycleView: DefRecycleView = DefRecycleView(context).apply {
        isNestedScrollingEnabled = false
    }

    private val adapter: CollectionAdapter2

    init {
        //添加
        container.addView(
            recycleView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The "app_tab_search" scene gets getDimen(18f) spacing between items; every other scene
        // gets getDimen(10f).
        val horizontalMargin = if ("app_tab_search" == scene)
            getDimen(18f)
        else getDimen(10f)
        // Item width is the screen width in pixels less getDimen(108f); item height is fixed at
        // getDimen(76f).
        val normalWidth = context.resources.displayMetrics.widthPixels - getDimen(108f)
        val normalHeight = getDimen(76f)
        val cornerSize = getDimen(6f)
        // The same corner size is passed twice, once as is and once doubled.
        adapter = CollectionAdapter2(
            Glide.with(context),
            scene,
            normalWidth,
            normalHeight,
            cornerSize,
            cornerSize * 2
        )

        // The page opens and the click is reported only when ensureLoggedIn() returns false. A
        // null task still builds a URL from a null id and title. The report then uses product id
        // 0, and an empty strategy when config is null.
        adapter.setOnTaskClickListener { cplTask, v ->
            if (!ensureLoggedIn()) {
                var url = ClickWebPageHandler.buildProductPageUrl(
                    cplTask?.productId,
                    gameName = cplTask?.title
                )
                ClickWebPageHandler.openTransparentWebView(v.context, url)
                //sa
                val strategy = config?.strategy ?: ""
                val productId = cplTask?.productId ?: 0L
                SAUtils.reportRcmdClick("native_home_rcmd_list", strategy, productId)
            }
        }

        recycleView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = this@StrategySnapshotView.adapter
            addItemDecoration(SpaceItemDecoration(horizontalMargin))
        }
    }

    override fun getContentView(): View {
        return recycleView
    }

    override fun onMoreClick(): Boolean {
        ClickWebPageHandler.openTransparentWebView(context, "task/rank")
        return true
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun requestData(scene: String, callback: ((hasData: Boolean, reason: String) -> Unit)?) {
        //处理数据
        ApiRequests.getCollectionSnapshot(scene, object : RequestCallback<Array<CollectionSnapshot>> {
            override fun onSuccessed(result: Array<CollectionSnapshot>?) {
                // A response that arrives while isActive() is true is dropped, and the callback is
                // never invoked for it.
                if (isActive()) {
                    return
                }
                // hasData is false for a null or empty array; the "configs_is_empty" reason is
                // passed either way.
                callback?.invoke(!(result.isNullOrEmpty()), "configs_is_empty")
                // Exceptions from showItems are swallowed, so they do not propagate out of
                // onSuccessed after the callback has run.
                try {
                    showItems(scene, result)
                } catch (_: Exception) {
                }
            }

            override fun onError() {
                callback?.invoke(false, "onError")
            }

            override fun onFailed(errorId: Int, msg: String?, extra: String?) {
                callback?.invoke(false, "${errorId}:${msg}")
            }
        })
    }

    private fun showItems(scene: String, items: Array<CollectionSnapshot>?) {
        if (items == null) return
        // Padding runs on Dispatchers.Default, and submitList is called back on the main
        // dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            val cplTasks = withContext(Dispatchers.Default) {
                buildTasks(scene, items)
            }
            adapter.submitList(cplTasks)
        }
    }

    /**
     * Rewrites each non-null collection's items to exactly rowCount entries. With rowCount 3, a
     * collection of 5 tasks keeps its first 3, and a collection of 1 task gets 2 CPLTask("-101")
     * fillers. Null entries are skipped. A trailing "inner_more" collection of rowCount fillers is
     * appended every time, and any exception turns the whole result into null.
     */
    private fun buildTasks(scene: String, items: Array<CollectionSnapshot>): List<CollectionSnapshot>? {
        try {
            val outputs: MutableList<CollectionSnapshot> = ArrayList()
            val rowCount = if ("app_tab_search" == scene) 10 else 3
            for (collection in items) {
                if (collection == null) continue
                val tasks: MutableList<CPLTask> = ArrayList()
                // A null items list counts as empty, so that collection ends up with rowCount
                // fillers only.
                val temp = collection.items ?: listOf()
                val count = temp.size
                for (i in 0..<rowCount) {
                    if (i < count) {
                        tasks.add(temp[i])
                    } else {
                        tasks.add(CPLTask("-101"))
                    }
                }
                collection.items = tasks
                outputs.add(collection)
            }


            val tasks: MutableList<CPLTask> = ArrayList()
            for (i in 0..<rowCount) {
                tasks.add(CPLTask("-101"))
            }

            val moreCollection = CollectionSnapshot(
                "inner_more", null,
                null, tasks,
            )
            outputs.add(moreCollection)

            return outputs
        } catch (_: Exception) {
        }
        return null
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

}
