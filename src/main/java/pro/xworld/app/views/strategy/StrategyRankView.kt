/*
 * Builds a last-week leaderboard card. At construction it inflates a layout, adds it to the given
 * container at screen width, and wires the click handlers. requestAction then fetches the ranking,
 * and showRankList puts the first three entries into fixed podium slots and the rest into a
 * RecyclerView. Each bind method stores its RankData as that slot's view tag, and the matching
 * open handler reads it back on click. Each podium slot shows an avatar, a name masked by
 * maskName, a reward amount and up to four product thumbnails sized from fields set in init.
 */
package pro.xworld.app.views.strategy

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import api.ApiRequests
import ui.binding.ItemRecommendRankBinding
import kotlin.math.min
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.Rank
import pro.xworld.app.net.bean.RankData
import pro.xworld.app.net.bean.RankProduct
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.main.RankAdapter
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.UrlUtils

/**
 * 策略-近一周数据排行榜 展示 (样式固定)
 * 样式：前三名单独展示，第4名以后列表展示
 */
class StrategyRankView(
    context: Context,
    container: LinearLayout,
    private val config: RcmdConfig?
) : BaseStrategyView(context) {

    /**
     * Inflated without a parent and attached to the container in init. It is declared above the
     * init block so it already exists when init runs, since Kotlin runs property initializers and
     * init blocks in source order.
     */
    private val binding: ItemRecommendRankBinding =
        ItemRecommendRankBinding.inflate(LayoutInflater.from(context), null, false)

    /**
     * Shows only ranks from the fourth onward, and receives only non-null entries through
     * showExtraRanks.
     */
    private val adapter: RankAdapter = RankAdapter(Glide.with(context))

    /**
     * Pixel sizes for product thumbnails. They stay zero until the end of init and are read by
     * addProductImage.
     */
    private var itemSize: Int = 0
    private var cornerRadius: Int = 0
    private var itemMargin: Int = 0

    override fun getTargetView(): View {
        return binding.rootView
    }

    /**
     * On failure the reason is the code and message joined by a colon, so code 500 with a null
     * message reports "500:null". onError reports false with "onError".
     */
    override fun requestAction(scene: String, onResult: ((Boolean, String) -> Unit)?) {
        ApiRequests.getRankList("last_week", 5, 0, object : RequestCallback<Rank> {
            override fun onSuccessed(rank: Rank) {
                // When isActive() returns true the response is dropped: onResult is not called and
                // nothing is displayed.
                if (isActive()) return
                // The flag is true only when the list has at least one entry. The message string
                // is the same in both cases.
                onResult?.invoke(
                    !rank.rankList.isNullOrEmpty(),
                    "configs_is_empty"
                )
                // Any exception while binding is swallowed after onResult has already reported, so
                // a display failure does not change the reported result.
                try {
                    showRankList(rank.rankList)
                } catch (e: Exception) {
                    // 展示异常时忽略
                }
            }

            override fun onFailed(erroCode: Int, erro: String?, url: String?) {
                onResult?.invoke(false, "$erroCode:${erro}")
            }

            override fun onError() {
                onResult?.invoke(false, "onError")
            }
        })
    }

    /**
     * Both report true unconditionally, whether or not a request has succeeded. refresh and
     * release leave the view unchanged.
     */
    override fun isAvailable(): Boolean = true

    override fun hasData(): Boolean = true

    override fun refresh() {

    }

    override fun release() {
    }

    init {
        // 设置布局参数
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Replaces MATCH_PARENT with the display width in pixels, so the card takes the screen
        // width rather than the container's width.
        layoutParams.width = context.resources.displayMetrics.widthPixels

        container.addView(binding.rootView, layoutParams)

        // 隐藏个人排名和提示
        binding.rankMeLayout.visibility = View.GONE
        binding.rankToast.visibility = View.GONE

        // 初始化GO按钮
        binding.rankGoLayout.visibility = View.VISIBLE
        // Opens an in-app deep link to the home screen's social tab with a rank extra.
        binding.rankGoLayout.setOnClickListener { view: View -> openHomeRank(view) }

        // 初始化适配器
        adapter.setOnItemClickListener({ data: RankData?, _: View ->
            if (ensureLoggedIn()) return@setOnItemClickListener
            // Reached only when ensureLoggedIn() returned false. The page opens only with a
            // non-null xid, but the click is reported either way, with an empty id string when
            // user or id is null and "rank" when config or its strategy is null.
            if (data?.user?.xid != null) {
                ClickWebPageHandler.openWebPage(context, ClickWebPageHandler.getPageUrl("24", data.user?.xid!!))
            }
            SAUtils.reportClick(
                "v1_home_page",
                config?.strategy ?: "rank", data?.user?.id?.toString() ?: ""
            )
        })

        // rankMeLayout was hidden above, so this listener fires only if that layout is made
        // visible again.
        binding.rankMeLayout.setOnClickListener { view: View -> openRankWebPage(view) }
        // Each podium handler reads the RankData its bind method stored as this layout's tag.
        binding.rank1Layout.setOnClickListener { view: View -> openFirstUser(view) }
        binding.rank2Layout.setOnClickListener { view: View -> openSecondUser(view) }
        binding.rank3Layout.setOnClickListener { view: View -> openThirdUser(view) }

        // 第4名以后的列表
        binding.rankList.layoutManager = LinearLayoutManager(
            binding.rankList.getContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.rankList.adapter = adapter

        // 产品图的尺寸、边角等
        itemSize = getDimen(20f)
        cornerRadius = getDimen(6f)
        itemMargin = getDimen(5f)
    }

    /**
     * 根据排行榜数据显示（前3名+列表）
     */
    private fun showRankList(rankList: List<RankData?>?) {
        // A null or empty list leaves the previous content and visibility untouched.
        if (rankList.isNullOrEmpty()) return

        // The list size chooses which slots show. With 2 entries, slots 1 and 2 are visible and
        // slot 3 and the list are hidden. With 5 entries, all three slots show and the list holds
        // entries at indices 3 and 4.
        if (rankList.size == 1) {
            binding.rank1Layout.visibility = View.VISIBLE
            binding.rank2Layout.visibility = View.GONE
            binding.rank3Layout.visibility = View.GONE
            binding.rankList.visibility = View.GONE

            bindFirstRank(rankList[0])
        } else if (rankList.size == 2) {
            binding.rank1Layout.visibility = View.VISIBLE
            binding.rank2Layout.visibility = View.VISIBLE
            binding.rank3Layout.visibility = View.GONE
            binding.rankList.visibility = View.GONE

            bindFirstRank(rankList[0])
            bindSecondRank(rankList[1])
        } else if (rankList.size == 3) {
            binding.rank1Layout.visibility = View.VISIBLE
            binding.rank2Layout.visibility = View.VISIBLE
            binding.rank3Layout.visibility = View.VISIBLE
            binding.rankList.visibility = View.GONE

            bindFirstRank(rankList[0])
            bindSecondRank(rankList[1])
            bindThirdRank(rankList[2])
        } else {
            binding.rank1Layout.visibility = View.VISIBLE
            binding.rank2Layout.visibility = View.VISIBLE
            binding.rank3Layout.visibility = View.VISIBLE
            binding.rankList.visibility = View.VISIBLE

            bindFirstRank(rankList[0])
            bindSecondRank(rankList[1])
            bindThirdRank(rankList[2])
            // The entries from index 3 to the end go to the adapter, with nulls removed in
            // showExtraRanks.
            showExtraRanks(rankList.subList(3, rankList.size))
        }
    }

    /**
     * 显示第1名
     */
    private fun bindFirstRank(rankData: RankData?) {
        // A null entry hides this slot even though showRankList has just made it visible.
        if (rankData == null) {
            binding.rank1Layout.visibility = View.GONE
            return
        }

        // 保存数据到 tag
        binding.rank1Layout.setTag(rankData)

        // 加载头像
        if (rankData.user?.headUrl != null) {
            // There is no placeholder here. When headUrl, username or amount is null, that view
            // keeps whatever it showed before.
            Glide.with(context)
                .load(rankData.user?.headUrl)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.rank1Icon)
        }

        // 设置名字（脱敏显示）
        maskName(binding.rank1Name, rankData.user?.username)

        // 设置金额
        if (rankData.totalRewardUsdt != null) {
            binding.rank1Value.setText("$" + AppUtils.formatCount(rankData.totalRewardUsdt!!.toDouble()))
        }


        // 产品图
        val products: List<RankProduct?>? = rankData.products
        // Without products the container is emptied and hidden, and the method returns before the
        // loop.
        if (products.isNullOrEmpty()) {
            binding.rank1Container.removeAllViews()
            binding.rank1Container.visibility = View.GONE
            return
        } else {
            binding.rank1Container.visibility = View.VISIBLE
        }

        // 循环最多 4 次
        binding.rank1Container.removeAllViews()
        // At most four thumbnails: 6 products use indices 0 to 3, 2 products use 0 and 1. Null
        // products are skipped in addProductImage, so fewer may appear.
        val count = min(4, products.size)
        for (i in 0..<count) {
            addProductImage(binding.rank1Container, products[i])
        }
    }

    /**
     * 显示第2名
     */
    private fun bindSecondRank(rankData: RankData?) {
        // Same steps as bindFirstRank. Only this slot sets placeholder and error avatars.
        if (rankData == null) {
            binding.rank2Layout.visibility = View.GONE
            return
        }

        // 保存数据到 tag
        binding.rank2Layout.setTag(rankData)

        // 加载头像
        if (rankData.user?.headUrl != null) {
            Glide.with(context)
                .load(rankData.user?.headUrl)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.rank2Icon)
        }

        // 设置名字（脱敏显示）
        maskName(binding.rank2Name, rankData.user?.username)

        // 设置金额
        if (rankData.totalRewardUsdt != null) {
            binding.rank2Value.setText("$" + AppUtils.formatCount(rankData.totalRewardUsdt!!.toDouble()))
        }


        // 产品图
        val products: List<RankProduct?>? = rankData.products
        if (products.isNullOrEmpty()) {
            binding.rank2Container.removeAllViews()
            binding.rank2Container.visibility = View.GONE
            return
        } else {
            binding.rank2Container.visibility = View.VISIBLE
        }

        // 循环最多 4 次
        binding.rank2Container.removeAllViews()
        val count = min(4, products.size)
        for (i in 0..<count) {
            addProductImage(binding.rank2Container, products[i])
        }
    }

    /**
     * 显示第3名
     */
    private fun bindThirdRank(rankData: RankData?) {
        // Same steps as bindFirstRank for the third slot, with no avatar placeholder.
        if (rankData == null) {
            binding.rank3Layout.visibility = View.GONE
            return
        }

        // 保存数据到 tag
        binding.rank3Layout.setTag(rankData)

        // 加载头像
        if (rankData.user?.headUrl != null) {
            Glide.with(context)
                .load(rankData.user?.headUrl)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.rank3Icon)
        }

        // 设置名字（脱敏显示）
        maskName(binding.rank3Name, rankData.user?.username)

        // 设置金额
        if (rankData.totalRewardUsdt != null) {
            binding.rank3Value.setText("$" + AppUtils.formatCount(rankData.totalRewardUsdt!!.toDouble()))
        }


        // 产品图
        val products: List<RankProduct?>? = rankData.products
        if (products.isNullOrEmpty()) {
            binding.rank3Container.removeAllViews()
            binding.rank3Container.visibility = View.GONE
            return
        } else {
            binding.rank3Container.visibility = View.VISIBLE
        }

        // 循环最多 4 次
        binding.rank3Container.removeAllViews()
        val count = min(4, products.size)
        for (i in 0..<count) {
            addProductImage(binding.rank3Container, products[i])
        }
    }

    /**
     * 显示第4名以后的列表
     */
    private fun showExtraRanks(extraRanks: List<RankData?>) {
        // submitList replaces the adapter's whole list with the filtered copy.
        adapter.submitList(extraRanks.filterNotNull())
    }

    /**
     * 添加产品图
     */
    private fun addProductImage(container: ViewGroup?, product: RankProduct?) {
        // A null product adds no view at all.
        if (product == null) return
        val imageView = ImageView(context)

        // 加载产品图
        if (product.imageUrl != null) {
            // With a null imageUrl the ImageView is still added at full size, leaving an empty
            // gap.
            Glide.with(context)
                .asDrawable()
                .placeholder(R.mipmap.ic_task_default)
                .load(Uri.parse(product.imageUrl))
                .transform(CenterCrop(), RoundedCorners(cornerRadius))
                .into(imageView)
        }

        // 设置布局参数
        val params = LinearLayout.LayoutParams(itemSize, itemSize)
        // Every thumbnail gets a left margin, including the first, so the row is inset from the
        // container's start.
        params.leftMargin = itemMargin
        params.rightMargin = 0

        container?.addView(imageView, params)
    }

    /**
     * 打开APP Rank
     */
    private fun openHomeRank(v: View?) {
        UrlUtils.openDeepLink(context, "xworld://home?tab=social&extra=rank_last")
    }

    /**
     * 打开Web排行榜
     */
    private fun openRankWebPage(v: View?) {
        ClickWebPageHandler.openWebPage(context, ClickWebPageHandler.getPageUrl("24"))
    }

    /**
     * 打开用户页面（第1名）
     */
    private fun openFirstUser(v: View?) {
        // The nullable cast lets a click on an unbound slot open nothing. A tag of another type
        // would throw here.
        val rankData = v?.tag as RankData?
        if (rankData?.user?.xid != null) {
            ClickWebPageHandler.openWebPage(context, ClickWebPageHandler.getPageUrl("24", rankData.user!!.xid!!))
        }
    }

    /**
     * 打开用户页面（第2名）
     */
    private fun openSecondUser(v: View?) {
        val rankData = v?.tag as RankData?
        if (rankData?.user?.xid != null) {
            ClickWebPageHandler.openWebPage(context, ClickWebPageHandler.getPageUrl("24", rankData.user!!.xid!!))
        }
    }

    /**
     * 打开用户页面（第3名）
     */
    private fun openThirdUser(v: View?) {
        val rankData = v?.tag as RankData?
        if (rankData?.user?.xid != null) {
            ClickWebPageHandler.openWebPage(context, ClickWebPageHandler.getPageUrl("24", rankData.user!!.xid!!))
        }
    }

    /**
     * Keeps at most the first two space-separated parts. The first is cut to three characters plus
     * "*** " and the second to one character plus "***", so "abcdef ghi jkl" becomes "abc*** g***"
     * and "ab" becomes "ab*** ". Null or empty names leave the previous text.
     */
    private fun maskName(textView: TextView, name: String?) {
        if (name.isNullOrEmpty()) return

        try {
            // Splits only on single spaces, so leading or repeated spaces produce empty parts.
            val nameArray = name.split(" ")
            var adName = ""
            val maxIndex = min(2, nameArray.size)
            for (i in 0..<maxIndex) {
                adName += if (i == 0) {
                    nameArray[i].subSequence(0, min(3, nameArray[i].length)).toString() + "*** "
                } else {
                    // When the second part is empty, for example because the name has two spaces
                    // in a row, it shows as "***" alone.
                    nameArray[i].subSequence(0, min(1, nameArray[i].length)).toString() + "***"
                }
            }
            textView.text = adName
        } catch (e: Exception) {
            // If masking throws, the full unmasked name is shown.
            textView.text = name
        }
    }
}
