/*
 * Shows a horizontally scrolling row of recommended tasks inside the given LinearLayout, with item
 * widths sized so four items and five gaps fill the screen width. The constructor builds the list,
 * adapter and spacing. requestAction fetches tasks for a scene through ApiRequests and hands them
 * to setItems, which removes any skeleton placeholder and submits the non-null tasks to the
 * adapter. release binds a six-row skeleton placeholder, and setActive, refresh and setItems
 * remove it. showGuideOnFirstVisible finds an on-screen item that needs no install and anchors a
 * guide bubble over it, limited by counters kept in shared preferences.
 */
package pro.xworld.app.views.strategy

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiRequests
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import java.util.Calendar
import app.popup.DismissListener
import app.popup.MarginPopupItem
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.views.DefRecycleView
import pro.xworld.app.views.guide.GuideBuilder
import pro.xworld.app.views.guide.GuideController
import pro.xworld.app.widget.RcmdImpView
import skeleton.PlaceholderFactory
import skeleton.SkeletonScreen

class StrategyForyouV3View(
    context: Context,
    container: LinearLayout,
    private val config: RcmdConfig?
) : BaseStrategyView(context) {
    private val recyclerView: DefRecycleView = DefRecycleView(context).apply {
        isNestedScrollingEnabled = false
    }
    private var placeholder: SkeletonScreen? = null
    private val adapter: ForYouAdapter
    private val itemWidth: Int
    private val itemSpacing: Int
    /**
     * Set to true once a visible anchor view is found, before the preference caps are checked, and
     * never reset here, so each instance goes past that point at most once.
     */
    private var showGuide = false
    /**
     * The current guide controller; any earlier one is dismissed before a new one is built.
     */
    private var guide: GuideController? = null

    init {
        itemSpacing = getDimen(10f)

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.width = context.resources.displayMetrics.widthPixels

        container.addView(recyclerView,params)

        val totalMarginH = getDimen(21f)
        // Four items share the width left after five gaps and the horizontal margin, e.g. screen
        // 1080, spacing 30, margin 63: (1080 - 150 - 63) / 4 = 216 after integer division.
        itemWidth = (context.resources.displayMetrics.widthPixels - itemSpacing * 5 - totalMarginH) / 4

        val radius = getDimen(14f)
        adapter = ForYouAdapter(Glide.with(context), config?.strategy ?: "", radius, itemWidth, itemSpacing)
        // The task may be null; its productId and title are then passed on as null.
        adapter.setClickListener { task, view ->
            if (!ensureLoggedIn()) {
                val url = ClickWebPageHandler.buildProductUrl(task?.productId, title = task?.title)
                ClickWebPageHandler.openWebPage(view.context, url)
                SAUtils.reportStrategyItem("native_home_rcmd_list", config?.strategy ?: "", task?.productId)
            }
        }

        recyclerView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@StrategyForyouV3View.adapter
            // The decoration uses the same itemSpacing that itemWidth subtracts, so the width math
            // and the gaps share one value.
            addItemDecoration(SpaceItemDecoration(itemSpacing))
        }
    }

    override fun hasData(): Boolean {

        return false
    }

    override fun getTargetView(): View {
        return recyclerView
    }

    override fun setActive(active: Boolean) {
        super.setActive(active)
        hidePlaceholder()
    }

    override fun isAvailable(): Boolean {

        return true
    }

    override fun refresh() {
        hidePlaceholder()
    }

    override fun requestAction(scene: String, onResult: ((Boolean, String) -> Unit)?) {
        ApiRequests.getRecommendByConfig(
            scene,
            config,
            1,
            object : RequestCallback<RcmdList> {
                override fun onSuccessed(response: RcmdList) {
                    if (isActive()) return
                    val datas: List<CPLTask?> = response.items ?: emptyList()
                    // The reason string is the same whether or not items came back; a list holding
                    // only nulls still counts as non-empty.
                    onResult?.invoke(datas.isNotEmpty(), "configs_is_empty")
                    // onResult has already fired, so an exception thrown while filling the adapter
                    // is dropped and does not change the reported result.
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
        placeholder = PlaceholderFactory.bindTo(recyclerView)
            .setAdapter(adapter)
            .setCount(6)
            .setLayoutRes(R.layout.item_recommend_placeholder1)
            .show()
    }

    /**
     * With no placeholder this does nothing; if hide() throws, the null assignment is skipped and
     * the reference stays set.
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
        // An empty response keeps the adapter's previous list, though the placeholder is already
        // gone.
        if (datas.isEmpty()) return
        // Nulls are dropped, so three tasks with one null submit two.
        val items = datas.filterNotNull().toMutableList()
        adapter.submitList(items)
    }

    // 显示引导气泡
    fun showGuideOnFirstVisible() {
        if (getState() != 0) return
        if (showGuide) return
        // i is the index among attached children, not the adapter position.
        for (i in 0 until recyclerView.childCount) {
            val view = recyclerView.getChildAt(i)
            (view as? RcmdImpView)?.cplTask?.let { task ->
                if (!task.needInstall && i < 5) {
                    // The margin is the horizontal centre of child i, e.g. itemWidth 216, spacing
                    // 30, i = 2: 108 + 2 * 246 = 600.
                    showGuideOn(itemWidth / 2 + i * (itemWidth + itemSpacing), view)
                    return
                }
            }
        }
    }

    /**
     * Filled by getLocalVisibleRect with the visible part of the anchor view.
     */
    private var visibleRect2: Rect? = null

    private fun showGuideOn(padding: Int, view: View) {
        val activity = view.context as? Activity ?: return
        if (getState() != 0) return
        if (showGuide) return
        visibleRect2 = Rect()
        // A view with no visible part leaves showGuide false, so a later call can try again.
        if (!view.getLocalVisibleRect(visibleRect2)) return
        showGuide = true
        guide?.dismiss()

        // When show_foryou_v3_tip exists but the counter is still 0, the counter starts at 1,
        // leaving one fewer showing under the cap below.
        if (StorageProvider.prefs().contains("show_foryou_v3_tip") && StorageProvider.prefs().getInt("show_foryou_v3_tip_count", 0) == 0) {
            StorageProvider.prefs().putInt("show_foryou_v3_tip_count", 1)
        }
        // No more than three showings in total.
        if (StorageProvider.prefs().getInt("show_foryou_v3_tip_count", 0) >= 3) return
        val day = Calendar.getInstance()[Calendar.DAY_OF_YEAR] // 今天
        // At most one showing per day of the year.
        if (StorageProvider.prefs().getInt("show_foryou_v3_tip_day") == day) return

        val item = MarginPopupItem(padding)
        guide = GuideBuilder()
            .setTargetView(view)
            .setGravity(0)
            .setDismissListener(object : DismissListener {
                override fun onDismiss() {
                    guide?.hide()
                }

                override fun onOpen() {
                }
            })
            .addPopupItem(item)
            .build()
        guide?.show(activity)
        // The counter and the day are stored only after show() has been called.
        StorageProvider.prefs().putInt("show_foryou_v3_tip_count", StorageProvider.prefs().getInt("show_foryou_v3_tip_count", 0) + 1)
        StorageProvider.prefs().putInt("show_foryou_v3_tip_day", Calendar.getInstance()[Calendar.DAY_OF_YEAR])
    }
}
