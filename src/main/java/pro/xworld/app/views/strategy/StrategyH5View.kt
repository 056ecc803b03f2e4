/*
 * Adds a titled card holding a horizontal list of recommended tasks to the container, plus an
 * "all" button that opens the config's collection URL. Clicking an item opens a product page for
 * tasks that need installing or have no link, and otherwise opens the task's own H5 link with
 * tracking parameters added. requestAction fetches tasks through ApiRequests and passes them to
 * setItems, which removes any skeleton placeholder and submits the non-null tasks. release binds a
 * six-row placeholder, and setActive and refresh remove it.
 */
package pro.xworld.app.views.strategy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiRequests
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import ui.binding.LayoutRecommend1H5Binding
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.UrlUtils
import skeleton.PlaceholderFactory
import skeleton.SkeletonScreen

class StrategyH5View(
    context: Context,
    container: LinearLayout,
    private val config: RcmdConfig?
) : BaseStrategyView(context) {
    private val binding: LayoutRecommend1H5Binding = LayoutRecommend1H5Binding.inflate(LayoutInflater.from(context), null, false)
    private var placeholder: SkeletonScreen? = null
    private val adapter: H5Adapter

    init {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val leftMargin = getDimen()
        val topMargin = getDimen(25f)

        // The card spans the screen minus the same margin on each side, e.g. 1080 with margin 40
        // gives 1000.
        params.width = context.resources.displayMetrics.widthPixels - leftMargin * 2
        params.leftMargin = leftMargin
        params.rightMargin = leftMargin
        params.topMargin = topMargin

        container.addView(binding.root, params)

        binding.title.text = config?.title
        binding.all.setOnClickListener { openCollectionUrl(context, it) }

        binding.recyclerView.apply {
            isNestedScrollingEnabled = false
        }

        // Each item takes two ninths of the screen minus five margins, e.g. 1080 and margin 40:
        // 880 * 2 / 9 = 195. Multiplying before dividing keeps the integer result from losing more
        // precision.
        val width = context.resources.displayMetrics.widthPixels - leftMargin * 5
        val itemWidth = width * 2 / 9

        val roundRadius = getDimen(14f)
        // leftMargin also serves as item spacing here and in the decoration below.
        adapter = H5Adapter(Glide.with(context), config?.strategy ?: "", roundRadius, itemWidth, leftMargin)
        adapter.setClickListener { task, view ->
            if (!ensureLoggedIn() && task != null) {
                val link = task.link
                if (task.needInstall || link.isNullOrEmpty()) { // 应用
                    val url = ClickWebPageHandler.buildProductUrl(task.productId, title = task.title)
                    ClickWebPageHandler.openWebPage(view.context, url)
                } else { // H5
                    // Adds game_name, product_id ("0" when missing), flag_multiple_tasks = 1 and,
                    // for h5duration tasks, sub_method = minigame; if appending throws, the bare
                    // link is opened.
                    val newUrl = try {
                        val data: MutableMap<String, Any?> = HashMap()
                        data["game_name"] = task.title ?: ""
                        data["product_id"] = (task.productId ?: 0L).toString()
                        data["flag_multiple_tasks"] = 1
                        if (task.h5duration) {
                            data["sub_method"] = "minigame"
                        }
                        UrlUtils.appendParams(link, data)
                    } catch (e: Exception) {
                        link
                    }
                    UrlUtils.openLink(view.context, newUrl, "no_install")
                }
                // Reported after either branch, with the same source tag as the other strategy
                // views.
                SAUtils.reportStrategyItem("native_home_rcmd_list", config?.strategy ?: "", task.productId)
            }
        }

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@StrategyH5View.adapter
            addItemDecoration(SpaceItemDecoration(leftMargin))
        }
    }

    private fun openCollectionUrl(context: Context, it: View?) {
        // Nothing opens when the config or its collectionUrl is null.
        config?.collectionUrl?.let {
            ClickWebPageHandler.openWebPage(context, it)
        }
    }

    override fun hasData(): Boolean {
        return true
    }

    override fun getTargetView(): View {
        return binding.root
    }

    override fun setActive(active: Boolean) {
        super.setActive(active)
        hidePlaceholder()
    }

    override fun isAvailable(): Boolean = false

    override fun refresh() {
        hidePlaceholder()
    }

    /**
     * Success reports true when at least one entry came back, nulls included. onError reports
     * "onError", and onFailed reports "code:msg".
     */
    override fun requestAction(scene: String, onResult: ((Boolean, String) -> Unit)?) {
        ApiRequests.getRecommendByConfig(
            scene,
            config,
            1,
            object : RequestCallback<RcmdList> {
                override fun onSuccessed(response: RcmdList) {
                    if (isActive()) return
                    val datas: List<CPLTask?> = response.items ?: emptyList()
                    onResult?.invoke(datas.isNotEmpty(), "configs_is_empty")
                    // onResult has already run, so an exception thrown by setItems is dropped
                    // without changing what was reported.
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
        placeholder = PlaceholderFactory.bindTo(binding.recyclerView)
            .setAdapter(adapter)
            .setCount(6)
            .setLayoutRes(R.layout.item_recommend_placeholder1)
            .show()
    }

    /**
     * With no placeholder this does nothing; if hide() throws, the reference stays set.
     */
    private fun hidePlaceholder() {
        try {
            placeholder?.hide()
            placeholder = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setItems(datas: List<CPLTask?>) {
        hidePlaceholder()
        // An empty response leaves the adapter's current list in place.
        if (datas.isEmpty()) {
            return
        }

        // Null entries are dropped before submitting, so two tasks and a null give a list of two.
        val items = datas.filterNotNull().toMutableList()
        adapter.submitList(items)
    }
}
