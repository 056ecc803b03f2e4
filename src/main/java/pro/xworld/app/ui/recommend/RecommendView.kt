/*
 * Builds one recommendation section of a home feed from an RcmdConfig, using its strategy string
 * to pick how content is fetched and drawn. For eight strategy values, initViews creates a
 * dedicated strategy child view, and loadData and showEmptyState hand loading and resetting to it.
 * For the other values, loadData issues a network request and the private show methods fill
 * containerView with item views. A caller normally builds the section, may call setNeedShowTitle,
 * shows skeleton slots through showEmptyState or loadPlaceholders, and then calls loadData or
 * loadContent to replace them. The detached flag and the stored scene are shared by every
 * callback, and all item clicks go through one listener that branches on the clicked view's tag
 * type.
 */
package pro.xworld.app.ui.recommend

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import api.ApiRequests
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLCategory
import pro.xworld.app.net.bean.CPLCollection
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.DailyApps
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.recommend.strategy.AbsStrategyView
import pro.xworld.app.ui.recommend.strategy.StrategyEditorView
import pro.xworld.app.ui.recommend.strategy.StrategyForyouV3View
import pro.xworld.app.ui.recommend.strategy.StrategyH5View
import pro.xworld.app.ui.recommend.strategy.StrategyHighBuildView
import pro.xworld.app.ui.recommend.strategy.StrategyOfferwallView
import pro.xworld.app.ui.recommend.strategy.StrategyRankView
import pro.xworld.app.ui.recommend.strategy.StrategySnapshotView
import pro.xworld.app.ui.recommend.strategy.StrategyStakeView
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.RemoteConfig
import pro.xworld.app.widget.RcmdImpView

/**
 * The primary constructor's compact flag narrows the title bar's side margins, switches item
 * margins in showTasks to the tighter itemSpace scheme, and makes the All button open
 * RecommendActivity instead of a web page.
 */
class RecommendView(context: Context, private val rcmdConfig: RcmdConfig, private val compact: Boolean): LinearLayout(context) {

    private lateinit var tvTitle: TextView
    private lateinit var allView: TextView
    /**
     * Holds the item views built by the show methods; each show method first calls removeAllViews,
     * so a new result replaces old content and skeletons rather than adding to them.
     */
    private lateinit var containerView: LinearLayout
    /**
     * Holds the strategy child view chosen in initViews, or the PvpView added by showPvpList; item
     * lists built here never go into it.
     */
    private lateinit var rcmdContainerView: FrameLayout

    /**
     * Set on detach and cleared on attach. Every request callback, the strategy callback and the
     * discount refresh callbacks return early while it is true, so a late answer does not rebuild
     * a section that is off screen.
     */
    private var detached = false

    /**
     * Last scene given to loadData or the secondary constructor. loadContent, refreshForyou and
     * the discount refresh callbacks reuse it; it stays empty with the primary constructor until
     * loadData runs.
     */
    private var scene = ""

    /**
     * Created only by slideInAfter and cleared on detach, so pausePlayback and resumePlayback do
     * nothing before a slide starts or after the view leaves the window.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * Assigned at most once, in initViews. When it is non-null, loadData, showEmptyState and
     * onAllClick defer to it and none of the request branches run.
     */
    private var strategyView: AbsStrategyView? = null
    /**
     * The same object as strategyView, but only for the logic_rcmd_foryou_v3 strategy; it is null
     * otherwise, so refreshForyou has no effect.
     */
    private var foryouView: StrategyForyouV3View? = null

    /**
     * Read only in the strategy-view branch of loadData. The request branches make the title text
     * visible whatever its value, but setNeedShowTitle(false) has already hidden the enclosing
     * title bar.
     */
    private var needShowTitle: Boolean = true
    private lateinit var llTitle: ConstraintLayout
    private lateinit var titlePlaceholderView: View

    init {
        // Runs before the secondary constructor's body, so all views exist by the time scene is
        // set or any public method is called.
        initViews()
    }

    /**
     * Full-width section whose scene is fixed up front, for the tab pages that call loadContent.
     */
    constructor(context: Context, rcmdConfig: RcmdConfig, scene: String) : this(context, rcmdConfig, false) {
        // Only stores the scene; nothing loads until the caller calls loadContent.
        this.scene = scene
    }

    /** Skeleton slots until loadContent answers. */
    fun loadPlaceholders() {
        // Shows the same skeleton slots as showEmptyState and starts no request.
        showEmptyState()
    }

    fun loadContent() {
        // Uses the stored scene, which is an empty string for a section made with the primary
        // constructor unless loadData ran earlier.
        loadData(scene)
    }

    /** Reloads the for-you strip of this section, if it has one. */
    fun refreshForyou() {
        // Passes a null callback, so the title and placeholder updates that loadData's callback
        // makes do not run again on a refresh.
        foryouView?.performAction(scene, null)
    }

    /** Slides the section body in from the right after the given delay. */
    fun slideInAfter(delay: Long) {
        // Cancels a running slide first, so two animations never drive translationX and alpha of
        // containerView at the same time.
        animatorSet?.cancel()
        animatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(containerView, View.TRANSLATION_X, width.toFloat(), 0f),
                ObjectAnimator.ofFloat(containerView, View.ALPHA, 0f, 1f)
            )
            // After the delay, both animators run together for 300 ms.
            startDelay = delay
            duration = 300L
            start()
        }
    }

    fun pausePlayback() {
        animatorSet?.pause()
    }

    fun resumePlayback() {
        animatorSet?.resume()
    }

    private fun initViews() {
        // Inflates with this as the parent, so the findViewById calls below find the layout's
        // children inside this section.
        View.inflate(context, R.layout.layout_recommend_item, this)

        // In compact mode the title bar gets 5dp left and right margins; layout params are created
        // when the inflated bar has none. At density 2.0, for example, 5dp becomes 10 px on each
        // side.
        if (compact) {
            val llTitle = findViewById<ConstraintLayout>(R.id.ll_title)
            var layoutParams = llTitle.layoutParams as ConstraintLayout.LayoutParams?
            if (layoutParams == null) {
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            }
            layoutParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.resources.displayMetrics).toInt()
            layoutParams.leftMargin = layoutParams.rightMargin
            llTitle.layoutParams = layoutParams
        }

        // The field is assigned here, after the compact block, whose local llTitle of the same
        // name only adjusts margins.
        llTitle = findViewById(R.id.ll_title)
        titlePlaceholderView = findViewById(R.id.title_placeholder)
        tvTitle = findViewById(R.id.tv_title)
        allView = findViewById(R.id.all)
        containerView = findViewById(R.id.container)
        rcmdContainerView = findViewById(R.id.view_container)
        allView.setOnClickListener {
            onAllClick(it)
        }
        // Several strategy checks in this method and in loadData and onItemClick compare the
        // literal first, so a null strategy simply matches no branch.
        if ("recommend_strategy_luckydrop" == rcmdConfig.strategy) {
            allView.setText(R.string.daily_apps_more)
        }
        if ("rcmd_strategy_app_charts" == rcmdConfig.strategy) {
            findViewById<View>(R.id.ll_title).setBackgroundResource(R.drawable.bg_app_charts_title)
            containerView.setBackgroundColor(Color.parseColor("#f8f8f8"))
        }

        // Editor, H5 and stake hide the whole title bar. Rank, for-you and H5 get the screen width
        // in pixels instead of MATCH_PARENT. Any strategy not listed leaves strategyView null, so
        // loadData falls through to a network request.
        rcmdConfig.strategy.let {
            if ("rcmd_strategy_editor" == it) {
                findViewById<View>(R.id.ll_title).visibility = View.GONE
                strategyView = StrategyEditorView(context, rcmdConfig)
                rcmdContainerView.addView(strategyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            } else if ("rcmd_strategy_high_build" == it) {
                strategyView = StrategyHighBuildView(context, rcmdConfig)
                rcmdContainerView.addView(strategyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            } else if ("rcmd_strategy_collection_snapshot" == it) {
                strategyView = StrategySnapshotView(context, rcmdConfig)
                rcmdContainerView.addView(strategyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            } else if ("cplsdk_maintab" == it) {
                strategyView = StrategyOfferwallView(context, rcmdConfig)
                rcmdContainerView.addView(strategyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            } else if ("rcmd_strategy_rank" == it) {
                strategyView = StrategyRankView(context, rcmdConfig)
                rcmdContainerView.addView(strategyView, context.resources.displayMetrics.widthPixels, LayoutParams.WRAP_CONTENT)
            } else if ("logic_rcmd_foryou_v3" == it) {
                strategyView = StrategyForyouV3View(context, rcmdConfig)
                foryouView = strategyView as? StrategyForyouV3View
                rcmdContainerView.addView(strategyView, context.resources.displayMetrics.widthPixels, LayoutParams.WRAP_CONTENT)
            } else if ("logic_rcmd_h5" == it) {
                findViewById<View>(R.id.ll_title).visibility = View.GONE
                strategyView = StrategyH5View(context, rcmdConfig)
                rcmdContainerView.addView(strategyView, context.resources.displayMetrics.widthPixels, LayoutParams.WRAP_CONTENT)
            } else if ("rcmd_strategy_stake" == it) {
                findViewById<View>(R.id.ll_title).visibility = View.GONE
                strategyView = StrategyStakeView(context, rcmdConfig)
                rcmdContainerView.addView(strategyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
        }

        // Default title tags for two request-based strategies; a positive tag from the strategy
        // view, applied next, replaces them.
        if ("rcmd_strategy_applist_ad" == rcmdConfig.strategy) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_recommend_tag_ad, 0, 0, 0)
        } else if ("recommend_strategy_luckydrop" == rcmdConfig.strategy) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_recommend_tag_daily, 0, 0, 0)
        }

        // Only ids greater than 0 are applied, so a strategy view can return 0 to keep the title
        // without an icon.
        strategyView?.getTagResId()?.let {
            if (it > 0) {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reattachment clears the flag, so later loadData calls render again.
        detached = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        // The animation is cancelled and dropped here, so a later slideInAfter starts fresh.
        animatorSet?.cancel()
        animatorSet = null
    }

    /**
     * Stores the scene, then either delegates to the strategy view or sends the request that
     * matches the strategy. Request failures leave the current content, such as the skeleton slots
     * from showEmptyState, on screen.
     */
    fun loadData(scene: String) {
        this.scene = scene

        if (strategyView != null) {
            // The callback only fixes up the title row, and the strategy view draws its own
            // content. It returns early while detached.
            strategyView?.performAction(scene) {

                if (detached) {
                    return@performAction
                }

                if (needShowTitle) {
                    tvTitle.visibility = View.VISIBLE
                    // The "review" flag defaults to true, so All stays hidden until the stored
                    // flag is false; the offerwall and rank strategies hide it in every case.
                    if (PreferenceUtils.getBoolean(context, "review", true)) {
                        allView.visibility = View.GONE
                    } else {
                        allView.visibility = View.VISIBLE
                    }

                    if ("cplsdk_maintab" == rcmdConfig.strategy
                        || "rcmd_strategy_rank" == rcmdConfig.strategy
                    ) {
                        allView.visibility = View.GONE
                    }

                    // The title changes only when the config has one, so an empty config title
                    // keeps whatever text the layout already shows.
                    if (!rcmdConfig.title.isNullOrEmpty()) {
                        tvTitle.text = rcmdConfig.title
                    }

                } else {
                    tvTitle.visibility = View.GONE
                    allView.visibility = View.GONE
                }
                // The skeleton title is hidden even when needShowTitle is false, so the title area
                // ends empty rather than half-loaded.
                titlePlaceholderView.visibility = View.GONE
            }
        } else if ("rcmd_strategy_collection_list" == rcmdConfig.strategy) {
            // The collection request always asks for page 1 and does not use the scene.
            ApiRequests.getCollectionList(1, object : RequestCallback<Array<CPLCollection>> {
                override fun onSuccessed(t: Array<CPLCollection>?) {

                    if (detached) {
                        return
                    }

                    tvTitle.visibility = View.VISIBLE
                    if (PreferenceUtils.getBoolean(context, "review", true)) {
                        allView.visibility = View.GONE
                    } else {
                        allView.visibility = View.VISIBLE
                    }
                    titlePlaceholderView.visibility = View.GONE

                    if (!rcmdConfig.title.isNullOrEmpty()) {
                        tvTitle.text = rcmdConfig.title
                    }

                    // A null array becomes an empty list, so the section still shows its More tile
                    // and nothing else.
                    showCollections(t?.toList()?: emptyList())
                }

                // Failure callbacks are empty, so whatever showEmptyState drew stays.
                override fun onError() {
                }

                override fun onFailed(code: Int, tips: String?, body: String?) {
                }

            })
        }  else if ("rcmd_strategy_app_charts" == rcmdConfig.strategy) {
            // App charts pass the scene and render categories as square tiles through
            // showCategories.
            ApiRequests.getAppCharts(scene, object : RequestCallback<Array<CPLCategory>> {
                override fun onSuccessed(t: Array<CPLCategory>?) {

                    if (detached) {
                        return
                    }

                    tvTitle.visibility = View.VISIBLE
                    if (PreferenceUtils.getBoolean(context, "review", true)) {
                        allView.visibility = View.GONE
                    } else {
                        allView.visibility = View.VISIBLE
                    }
                    titlePlaceholderView.visibility = View.GONE

                    if (!rcmdConfig.title.isNullOrEmpty()) {
                        tvTitle.text = rcmdConfig.title
                    }

                    showCategories(t?.toList()?: emptyList())
                }

                override fun onError() {
                }

                override fun onFailed(code: Int, tips: String?, body: String?) {
                }

            })
        } else if ("recommend_strategy_luckydrop" == rcmdConfig.strategy) {
            ApiRequests.getLotterySummary(scene, object : RequestCallback<DailyApps> {
                override fun onSuccessed(t: DailyApps?) {

                    if (detached) {
                        return
                    }

                    tvTitle.visibility = View.VISIBLE
                    if (PreferenceUtils.getBoolean(context, "review", true)) {
                        allView.visibility = View.GONE
                    } else {
                        allView.visibility = View.VISIBLE
                    }
                    titlePlaceholderView.visibility = View.GONE

                    if (!rcmdConfig.title.isNullOrEmpty()) {
                        tvTitle.text = rcmdConfig.title
                    }

                    // A null summary leaves the previous content untouched.
                    t?.let {
                        showDailyApps(it)
                    }
                }

                override fun onError() {
                }

                override fun onFailed(code: Int, tips: String?, body: String?) {
                }

            })
        } else if ("recommend_strategy_xsports" == rcmdConfig.strategy) {
            // This branch shares the request with the generic branch but swaps in the pvp title
            // tag and puts the list into rcmdContainerView through showPvpList.
            ApiRequests.getRecommendByConfig(scene, rcmdConfig, 1, object : RequestCallback<RcmdList> {
                override fun onSuccessed(t: RcmdList) {

                    if (detached) {
                        return
                    }

                    tvTitle.visibility = View.VISIBLE
                    titlePlaceholderView.visibility = View.GONE

                    if (PreferenceUtils.getBoolean(context, "review", true)) {
                        allView.visibility = View.GONE
                    } else {
                        allView.visibility = View.VISIBLE
                    }

                    if (!rcmdConfig.title.isNullOrEmpty()) {
                        tvTitle.text = rcmdConfig.title
                    }

                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_recommend_tag_pvp, 0, 0, 0)
                    showPvpList(t.items)
                }

                override fun onError() {
                }

                override fun onFailed(code: Int, tips: String?, body: String?) {
                }

            })
        } else {
            // The generic branch; renderRcmdList picks the item layout from itemShowType.
            ApiRequests.getRecommendByConfig(scene, rcmdConfig, 1, object : RequestCallback<RcmdList> {
                override fun onSuccessed(t: RcmdList) {

                    if (detached) {
                        return
                    }

                    renderRcmdList(t)
                }

                override fun onError() {
                }

                override fun onFailed(code: Int, tips: String?, body: String?) {
                }

            })
        }
    }

    /**
     * Only hides. Passing true later does not make llTitle visible again, although the strategy
     * callback then shows the title text inside it.
     */
    fun setNeedShowTitle(needShowTitle: Boolean) {
        this.needShowTitle = needShowTitle
        if (!needShowTitle) {
            llTitle.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the horizontal task row. A null itemShowType leaves the container empty. Types 1, 2
     * and 4 build views; any other value gives v null, so those items are skipped. Null tasks are
     * allowed and serve as skeleton slots.
     */
    private fun showTasks(list: List<CPLTask?>) {
        containerView.removeAllViews()
        rcmdConfig.itemShowType?.let {
            val itemSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, context.resources.displayMetrics).toInt()
            val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, context.resources.displayMetrics).toInt()
            list.forEachIndexed { index, cplTask ->

                var v:View? = null

                when (it) {
                    1 -> {
                        if ("rcmd_strategy_recommend" == rcmdConfig.strategy) {
                            // Only type 1 under rcmd_strategy_recommend changes the title tag, and
                            // it is set again for every item.
                            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_recommend_tag_build, 0, 0, 0)
                        }
                        v = RecommendShowType1View(context, cplTask)
                    }
                    2 -> {
                        v = RecommendShowType2View(context, cplTask)
                    }
                    4 -> {
                        v = RecommendShowType4View(context, cplTask)
                    }
                }

                // Type 2 items take half the screen width. The expression runs left to right in
                // integers, so 1080 px gives 1080 * 1 / 2 = 540.
                val childWidth = if (it == 2) context.resources.displayMetrics.widthPixels * 1/2 else LayoutParams.WRAP_CONTENT

                v?.apply {

                    // The tag and click listener sit on the inner item view, while the RcmdImpView
                    // wrapper carries the task, page and strategy that it receives.
                    tag = cplTask
                    setOnClickListener(itemClickListener)

                    val rcmdImpView = RcmdImpView(context)
                    rcmdImpView.addView(v, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                    rcmdImpView.cplTask = cplTask
                    rcmdImpView.page = "native_home_rcmd_list"
                    rcmdImpView.strategy = rcmdConfig.strategy

                    val params = LayoutParams(childWidth, LayoutParams.WRAP_CONTENT)
                    // Compact margins: with itemSpace at 5 px, the first item gets 10 left and 5
                    // right, the last 5 left and 10 right, and the middle items 5 on each side. A
                    // one-item list takes the first-item case.
                    if (compact) {
                        if (index == 0) {
                            params.leftMargin = itemSpace * 2
                            params.rightMargin = itemSpace
                        } else if (index == list.size - 1) {
                            params.leftMargin = itemSpace
                            params.rightMargin = itemSpace * 2
                        } else {
                            params.leftMargin = itemSpace
                            params.rightMargin = itemSpace
                        }
                    } else {
                        // Non-compact type 1 gives each item a left gap and only the last a right
                        // gap, so neighbours are one space apart; the other types put space on
                        // both sides, so neighbours are two spaces apart.
                        if (it == 1) {
                            if (index == 0) {
                                params.leftMargin = space
                                params.rightMargin = 0
                            } else if (index == list.size - 1) {
                                params.leftMargin = space
                                params.rightMargin = space
                            } else {
                                params.leftMargin = space
                                params.rightMargin = 0
                            }
                        } else {
                            params.leftMargin = space
                            params.rightMargin = space
                        }
                    }
                    containerView.addView(rcmdImpView, params)
                }
            }

            // A type 1 row ends with a full-height More tile whose URL is built from the config
            // title and strategy, the same URL onAllClick uses for that strategy.
            if (it == 1) {
                val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, context.resources.displayMetrics).toInt()
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                params.rightMargin = margin
                val pageUrl = ClickWebPageHandler.buildStrategyUrl(rcmdConfig.title, rcmdConfig.strategy)
                containerView.addView(MoreView(context, pageUrl), params)
            }
        }
    }

    private fun showDailyApps(dailyApps: DailyApps) {
        containerView.removeAllViews()
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        // The card spans the screen minus 10dp on each side; at 1080 px and density 3.0, that is
        // 1080 - 2 * 30 = 1020 px.
        val width = context.resources.displayMetrics.widthPixels - 2 * margin
        val params = LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = margin
        params.rightMargin = margin
        DailyAppsView(context, dailyApps).apply {
            // The card has no tag, so its click is handled only by the luckydrop branch of
            // onItemClick.
            setOnClickListener(itemClickListener)
            containerView.addView(this, params)
        }
    }

    /**
     * Collections use a 9dp outer gap at both ends and 6dp between items, so neighbours sit 12dp
     * apart. A single item takes the first-item case and gets 6dp on its right before the More
     * tile.
     */
    private fun showCollections(cplCollections: List<CPLCollection?>) {
        containerView.removeAllViews()
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics).toInt()
        val spaceValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, context.resources.displayMetrics).toInt()
        var index = 0
        val size = cplCollections.size
        for (cplCollection in cplCollections) {
            val itemView = RecommendShowTypeCollectionView(context, cplCollection)
            itemView.tag = cplCollection
            itemView.setOnClickListener(itemClickListener)
            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (index == 0) {
                params.leftMargin = spaceValue
                params.rightMargin = margin
            } else if (index == size - 1) {
                params.leftMargin = margin
                params.rightMargin = spaceValue
            } else {
                params.leftMargin = margin
                params.rightMargin = margin
            }

            containerView.addView(itemView, params)
            index++
        }

        // The trailing More tile is 144dp tall, opens "task/rank" and keeps the 9dp outer gap on
        // its right.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144f, context.resources.displayMetrics).toInt()
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, height)
        params.rightMargin = spaceValue

        val moreView = MoreView(context, "task/rank")
        containerView.addView(moreView, params)
    }

    /**
     * Categories are 104dp squares with a 10dp left gap and 15dp below; only the last one adds a
     * right gap. The More tile that follows matches their height and uses the category background.
     */
    private fun showCategories(categories: List<CPLCategory?>) {
        containerView.removeAllViews()
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 104f, context.resources.displayMetrics).toInt()
        val marginb = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, context.resources.displayMetrics).toInt()
        categories.forEachIndexed { index, cplCategory ->
            val params = LayoutParams(size, size)
            params.leftMargin = margin
            params.bottomMargin = marginb

            if (index == categories.size - 1) {
                params.rightMargin = margin
            }

            val itemView = RecommendCategoryView(context, cplCategory)
            itemView.tag = cplCategory
            itemView.setOnClickListener(itemClickListener)
            containerView.addView(itemView, params)
        }
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, size)
        params.rightMargin = margin
        params.bottomMargin = marginb
        val moreView = MoreView(context, "task/rank", R.drawable.bg_cpl_category)
        containerView.addView(moreView, params)
    }

    private fun showDiscounts(rcmdList: List<CPLTask>) {
        containerView.removeAllViews()
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 104f, context.resources.displayMetrics).toInt()

        // Only the first task decides the layout. A flash sale wins over a tomorrow sale, and an
        // empty list falls to the plain row, which then holds only the More tile.
        val hasFlashSale = rcmdList.firstOrNull()?.flashSale != null
        val hasTomorrowSale = rcmdList.firstOrNull()?.tomorrowFlashSale != null

        if (hasFlashSale) {
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val itemView = RecommendDiscount1View(context, rcmdList, itemClickListener)
            // The refresh callback reloads the whole section with the stored scene, unless it is
            // detached by then.
            itemView.refreshCallback = {
                if (!detached) {
                    loadData(scene)
                }
            }
            itemView.setOnClickListener(itemClickListener)
            containerView.addView(itemView, params)
        } else if (hasTomorrowSale) {
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val itemView = RecommendDiscount11View(context, rcmdList, itemClickListener)
            itemView.refreshCallback = {
                if (!detached) {
                    loadData(scene)
                }
            }
            itemView.setOnClickListener(itemClickListener)
            containerView.addView(itemView, params)
        } else {
            // Plain discount row: items are 104dp wide with a 10dp left gap, the last also gets a
            // right gap, and a 126dp-tall More tile linking to the remote-config prop store URL
            // closes the row.
            rcmdList.forEachIndexed { index, task ->
                val params = LayoutParams(width, LayoutParams.WRAP_CONTENT)
                params.leftMargin = margin
                if (index == rcmdList.size -1) {
                    params.rightMargin = margin
                }
                val childView = RecommendDiscount2View(context, task)
                childView.tag = task
                childView.setOnClickListener(itemClickListener)
                containerView.addView(childView, params)
            }
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 126f, context.resources.displayMetrics).toInt()
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, height)
            params.rightMargin = margin

            val pageUrl = RemoteConfig.getPropStoreUrl()

            containerView.addView(MoreView(context, pageUrl), params)
        }
    }

    /**
     * Both containers are cleared, so any strategy view is gone, and the PvpView goes into
     * rcmdContainerView at the screen width minus 10dp per side.
     */
    private fun showPvpList(pvpList: List<CPLTask>?) {
        containerView.removeAllViews()
        rcmdContainerView.removeAllViews()
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        val width = context.resources.displayMetrics.widthPixels - 2 * margin
        val params = LayoutParams(width, LayoutParams.WRAP_CONTENT)
        params.leftMargin = margin
        params.rightMargin = margin

        val itemView = PvpView(context, pvpList)
        rcmdContainerView.addView(itemView, params)
    }

    private fun showWeb3Tasks(rcmdList: List<CPLTask?>) {
        containerView.removeAllViews()

        val leftLayout = LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL
        }
        val rightLayout = LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL
        }

        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        // Two columns share the screen after three gaps: at 1080 px with a 30 px margin, (1080 -
        // 90) / 2 = 495 px per column. Each column gets a left margin, and the leftover 30 px
        // forms the right gap.
        val itemWidth = (context.resources.displayMetrics.widthPixels - 3 * margin) / 2

        var params = LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT)
        params.leftMargin = margin

        containerView.addView(leftLayout, params)
        containerView.addView(rightLayout, params)

        // Two columns: even positions go left, odd positions go right
        val left = rcmdList.filterIndexed { index, s ->
            index % 2 == 0
        }

        val right = rcmdList.filterIndexed { index, s ->
            index % 2 != 0
        }

        // Rows in a column are 20dp apart, and the first row has no top margin.
        val topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt()

        left?.let { tasks ->
            tasks.forEachIndexed { index, task ->
                val itemView = RecommendWeb3View(context, task)
                itemView.tag = task
                itemView.setOnClickListener(itemClickListener)
                params = LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT)
                if (index > 0) {
                    params.topMargin = topMargin
                }
                leftLayout.addView(itemView, params)
            }
        }

        right?.let { tasks ->
            tasks.forEachIndexed { index, task ->
                val itemView = RecommendWeb3View(context, task)
                itemView.tag = task
                itemView.setOnClickListener(itemClickListener)
                params = LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT)
                if (index > 0) {
                    params.topMargin = topMargin
                }
                rightLayout.addView(itemView, params)
            }
        }
    }

    /**
     * Hides the title and All, shows the title skeleton, then either resets the strategy view or
     * fills containerView with null-item skeletons sized per strategy. When itemShowType is null,
     * showTasks draws nothing.
     */
    fun showEmptyState() {

        tvTitle.visibility = View.GONE
        allView.visibility = View.GONE
        titlePlaceholderView.visibility = View.VISIBLE

        if (strategyView != null) {
            strategyView?.reset()
        } else if ("rcmd_strategy_collection_list" == rcmdConfig.strategy) {
            showCollections(listOf(null, null, null))
        } else if ("rcmd_strategy_web3" == rcmdConfig.strategy) {
            showWeb3Tasks(listOf(null, null, null, null, null))
        }  else if ("rcmd_strategy_app_charts" == rcmdConfig.strategy) {
            showCategories(listOf(null, null, null))
        } else {
            when (rcmdConfig.itemShowType) {
                1 -> {
                    // Type 1 gets five skeleton slots; every other show type gets two.
                    showTasks(listOf(null, null, null, null, null))
                }
                else -> {
                    showTasks(listOf(null, null))
                }
            }
        }
    }

    /**
     * Unlike the other request branches, an empty config title clears the text here instead of
     * keeping the layout's text.
     */
    private fun renderRcmdList(t: RcmdList) {

        tvTitle.visibility = View.VISIBLE
        if (PreferenceUtils.getBoolean(context, "review", true)) {
            allView.visibility = View.GONE
        } else {
            allView.visibility = View.VISIBLE
        }

        titlePlaceholderView.visibility = View.GONE

        if (!rcmdConfig.title.isNullOrEmpty()) {
            tvTitle.text = rcmdConfig.title
        } else {
            tvTitle.text = ""
        }

        // Show type 5 uses the two-column grid, 6 uses discounts with the discount tag, and any
        // other value goes to showTasks, which itself draws only types 1, 2 and 4.
        when (rcmdConfig.itemShowType) {
            5 -> {
                showWeb3Tasks(t.items?: emptyList())
            }
            6 -> {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_recommend_tag_discount, 0, 0, 0)
                showDiscounts(t.items?: emptyList())
            }
            else -> {
                showTasks(t.items?: emptyList())
            }
        }
    }

    private fun onAllClick(v: View?) {

        // While the strategy view reports itself active, All does nothing.
        if (strategyView?.isActive() == true) {
            return
        }

        if (compact) {
            v?.let {
                val intent = Intent(it.context, RecommendActivity::class.java)
                it.context.startActivity(intent)
            }
        } else {
            // Fixed targets for known strategies; any other strategy, including a null one, falls
            // back to the URL built from title and strategy.
            var pageUrl: String
            if ("rcmd_strategy_collection_list" == rcmdConfig.strategy) {
                pageUrl = "task/rank"
            } else if ("rcmd_strategy_latest_discount" == rcmdConfig.strategy) {
                pageUrl = RemoteConfig.getPropStoreUrl()
            } else if ("rcmd_strategy_app_charts" == rcmdConfig.strategy) {
                pageUrl = "task/rank"
            } else if ("recommend_strategy_luckydrop" == rcmdConfig.strategy) {
                pageUrl = "luckydrop"
            } else if ("recommend_strategy_xsports" == rcmdConfig.strategy) {
                pageUrl = "pvp?from=appHome"
            } else {
                pageUrl = ClickWebPageHandler.buildStrategyUrl(rcmdConfig.title, rcmdConfig.strategy)
            }
            ClickWebPageHandler.openPage(context, pageUrl)
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so this listener is still
     * null while initViews runs; only the show methods, called later, use it.
     */
    private val itemClickListener = View.OnClickListener {
        onItemClick(context, it)
    }

    /**
     * Under the luckydrop strategy every click opens luckydrop and reports it. Otherwise the tag
     * type chooses the action. A null tag, as on skeleton slots, matches nothing, so the click
     * does nothing.
     */
    private fun onItemClick(context: Context, v: View) {
        if ("recommend_strategy_luckydrop" == rcmdConfig.strategy) {
            ClickWebPageHandler.openPage(context, "luckydrop")
            SAUtils.reportClick("xbgame_store", "luckydrop", "")
            SAUtils.reportAppsFlyerEvent("click_gamestore_luckydrop", 1)
        } else if (v.tag is CPLTask) {
            val cplTask = v.tag as CPLTask
            // Destructuring takes the task's first component as the id used in the URLs and the
            // report.
            val (id, _, _, _, extra) = v.tag as CPLTask
            // A user id above 0 counts as signed in; anyone else is sent to LoginActivity instead
            // of the task page.
            if (UserPrefs.getInstance(v.context).getUserId() > 0L) {

                // Discount items open the shop for tomorrow's sale and the recharge task
                // otherwise; every other show type opens the welfare task page.
                val pageUrl = if (rcmdConfig.itemShowType == 6) {
                    if (cplTask.tomorrowFlashSale != null) {
                        "task/shop"
                    } else {
                        ClickWebPageHandler.buildRechargeTaskUrl(id)
                    }
                } else {
                    ClickWebPageHandler.buildWelfareTaskUrl(id, null)
                }
                ClickWebPageHandler.openPage(v.context, pageUrl)

                // Discount clicks are reported only for flash-sale items, and all other show types
                // report a sub-module view with the strategy, or an empty string when it is null.
                if (rcmdConfig.itemShowType == 6) {
                    if (cplTask.flashSale != null) {
                        SAUtils.reportClick("xbgame_store", "flash_sale", "")
                        SAUtils.reportAppsFlyerEvent("click_gamestore_flashsale", 1)
                    }
                } else {
                    SAUtils.reportSubModuleView("native_home_rcmd_list", rcmdConfig.strategy?: "", id)
                }

            } else {
                context.startActivity(LoginActivity.createIntent(v.context))
            }

        } else if (v.tag is CPLCollection) {
            // A null collection id opens nothing, even for a signed-in user.
            val collectionId = (v.tag as CPLCollection).component1()
            if (UserPrefs.getInstance(v.context).getUserId() > 0L) {
                collectionId?.let {
                    ClickWebPageHandler.openPage(v.context, ClickWebPageHandler.buildRankDetailUrl(collectionId))
                }
            } else {
                context.startActivity(LoginActivity.createIntent(v.context))
            }
        } else if (v.tag is CPLCategory) {
            val cplCategory = (v.tag as CPLCategory)
            if (UserPrefs.getInstance(v.context).getUserId() > 0L) {
                // Categories without a strategy open nothing; the others open the strategy URL
                // built from the category's own strategy.
                cplCategory.strategy?.let {
                    ClickWebPageHandler.openPage(v.context, ClickWebPageHandler.buildStrategyUrl(strategy = cplCategory.strategy))
                }
            } else {
                context.startActivity(LoginActivity.createIntent(v.context))
            }
        }
    }

}
