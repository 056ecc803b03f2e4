/*
 * Shows stake products as a horizontal list of groups of columnCount products, plus a subtitle
 * holding a build total. requestData calls ApiRequests.getStakeActivityInfo. On success it reports
 * through the callback whether any products came back, passes them to showItems, and writes the
 * formatted total into subTitleView. buildStakeInfos does the grouping off the main thread and
 * pads groups so each holds exactly columnCount entries. Product clicks open the product page and
 * send a click report with the config's strategy.
 */
package pro.xworld.app.views.strategy

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.StakeInfo
import pro.xworld.app.net.bean.StakeProduct
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.SpanUtil
import pro.xworld.app.views.DefRecycleView
import api.ApiRequests

class StrategyStakeView(
    context: Context,
    container: LinearLayout,
    private val subTitleView: TextView,
    private val config: RcmdConfig?
) : BaseDynamicStrategyView(context) {
    /**
     * Group size, used both to slice the products and to cap the number of groups at columnCount +
     * 1.
     */
    private val columnCount = 3

    private val recycleView: DefRecycleView = DefRecycleView(context).apply {
        isNestedScrollingEnabled = false
    }

    private val adapter: StakeListAdapter

    init {
        //添加
        container.addView(
            recycleView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val horizontalMargin = getDimen(10f)
        val normalWidth = context.resources.displayMetrics.widthPixels - getDimen(108f)
        val normalHeight = getDimen(76f)
        val cornerSize = getDimen(12f)
        adapter = StakeListAdapter(
            Glide.with(context),
            columnCount,
            normalWidth,
            normalHeight,
            cornerSize
        )

        // The page opens and the click is reported only when ensureLoggedIn() returns false and
        // the item is non-null. Inside apply, productId and title are the item's own properties.
        adapter.setOnItemClickListener { item: StakeProduct?, v: View ->
            if (!ensureLoggedIn()) {
                item?.apply {
                    val url = ClickWebPageHandler.buildProductPageUrl(productId, gameName = title)
                    ClickWebPageHandler.openTransparentWebView(v.context, url)
                    //sa
                    val strategy = config?.strategy ?: ""
                    SAUtils.reportRcmdClick("native_home_rcmd_list", strategy, productId)
                }
            }
        }

        recycleView.apply {
            layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false
            )
            adapter = this@StrategyStakeView.adapter
            addItemDecoration(SpaceItemDecoration(horizontalMargin))
        }
    }

    override fun getContentView(): View {
        return recycleView
    }

    override fun onMoreClick(): Boolean {
        ClickWebPageHandler.openTransparentWebView(context, "voteV2")
        return true
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun requestData(scene: String, callback: ((Boolean, String) -> Unit)?) {
        //处理数据
        ApiRequests.getStakeActivityInfo(scene, object : RequestCallback<StakeInfo> {
            override fun onSuccessed(result: StakeInfo) {
                // Responses arriving while isActive() is true are dropped, so neither the callback
                // nor the subtitle is updated.
                if (isActive()) {
                    return
                }
                // hasData is false when productList is null or empty, and the same reason string
                // is passed either way.
                callback?.invoke(!(result.productList.isNullOrEmpty()), "configs_is_empty")
                try {
                    // A null productList skips showItems, but the subtitle below is still set.
                    result.productList?.apply {
                        showItems(this)
                    }
                } catch (_: Exception) {
                }

                // A null totalBuild is formatted as 0.0. This line sits outside the try, so it
                // runs even if showItems threw.
                val totalBuild = AppUtils.formatNumber(result.totalBuild?.toDouble() ?: 0.0, 3)
                setBuildText(totalBuild)
            }

            override fun onError() {
                callback?.invoke(false, "onError")
            }

            override fun onFailed(errorId: Int, msg: String?, extra: String?) {
                callback?.invoke(false, "${errorId}:${msg}")
            }
        })
    }

    private fun setBuildText(count: String) {
        // The subtitle is made visible only here, so it shows up only after a success that was not
        // dropped.
        subTitleView.visibility = View.VISIBLE
        // Three spaces separate the string resource from the count, and SpanUtil then colors the
        // count text.
        val origin =
            context.resources.getString(R.string.stake_subtitle) + "   " + count
        SpanUtil.newSpanGroup(origin)
            .addText(count)
            .setTextColor(Color.parseColor("#2355F5"))
            .applyTo(subTitleView)
        subTitleView.setHighlightColor(Color.parseColor("#00000000"))

        // The build icon is drawn on the right side of the text, with its intrinsic bounds.
        subTitleView.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.mipmap.ic_stake_build, 0
        )
    }


    private fun showItems(items: List<StakeProduct>) {
        // Grouping runs on Dispatchers.Default, and submitList is called back on the main
        // dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            val cplTasks = withContext(Dispatchers.Default) {
                buildStakeInfos(items)
            }
            adapter.submitList(cplTasks)
        }
    }

    /**
     * Returns groups of exactly columnCount products tagged "inner_normal", followed by one
     * "inner_more" group of StakeProduct(0L) fillers; any exception returns null. Zero products
     * gives rows = 0, so the result is just the "inner_more" group.
     */
    private fun buildStakeInfos(items: List<StakeProduct>): MutableList<StakeInfo>? {
        try {
            val outputs: MutableList<StakeInfo> = ArrayList()

            val totalSize = items.size
            // Rows are capped at columnCount + 1. With 7 products, rows = 3, and the loop reads
            // slices 0..3, 3..6 and 6..7. With 15 products, rows = 4, so only the first 12 are
            // used.
            val rows = ((totalSize + columnCount - 1) / columnCount).coerceAtMost(columnCount + 1)

            for (i in 0 until rows) {
                // endIndex is clamped to totalSize, so the last slice can be shorter than
                // columnCount.
                val endIndex = (i * columnCount + columnCount).coerceAtMost(totalSize)
                val temp = items.subList(i * columnCount, endIndex).toMutableList()
                //不满行, 补充缺失
                if (temp.size < columnCount) {
                    for (j in 0..<(columnCount - temp.size)) {
                        temp.add(StakeProduct(0L))
                    }
                }
                // Each padded group is wrapped in a StakeInfo whose first argument is 0L and whose
                // tag is "inner_normal".
                outputs.add(StakeInfo(0L, temp, "inner_normal"))
            }

            val tasks: MutableList<StakeProduct> = ArrayList()
            for (i in 0..<columnCount) {
                tasks.add(StakeProduct(0L))
            }
            val moreInfo = StakeInfo(0L, tasks, "inner_more")
            outputs.add(moreInfo)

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
