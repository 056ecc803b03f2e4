/*
 * Builds a recommended-task banner in which a ViewPager of task pages is kept in step with a
 * TabLayout of task icons, and adds it to the given container. requestAction fetches the tasks for
 * the configured recommendation, and bindTasks then creates the pager adapter, the touch, page and
 * tab listeners and one tab per task. Auto-scrolling is a loop on BannerHandler: each code-3
 * message posts the next one 5000 ms later and moves to the following page, wrapping to the first.
 * Touching the pager, deactivation and refresh() stop the loop, and refresh() also removes the
 * listeners, tabs and adapter so bindTasks can start over.
 */
package pro.xworld.app.views.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.tabs.TabLayout
import com.xworld.free.welfare.game.app.io.R
import java.lang.ref.WeakReference
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.UrlUtils
import api.ApiRequests
import ui.binding.PvpTaskBinding
import ui.binding.RecommendPvpItemBinding

class PvpBannerView(context: Context, container: LinearLayout, private val config: RcmdConfig?) :
    BaseStrategyView(context) {

    override fun isAvailable(): Boolean {
        return true
    }

    override fun hasData(): Boolean {
        return false
    }

    override fun getTargetView(): View {
        return binding.root
    }

    override fun release() {
        // Release does the same teardown as refresh(), clearing tasks, pending messages,
        // listeners, tabs and pages.
        refresh()
    }

    private val hostContext = context

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Runs on the main looper, so the auto-scroll steps touch the pager on the UI thread.
     */
    private val scrollHandler = BannerHandler(this@PvpBannerView)

    /**
     * Updated by onPageSelected and used by scrollToNextPage to choose the next index.
     */
    private var currentPage = 0
    private var tasks: List<CPLTask>? = null
    private val binding = RecommendPvpItemBinding.inflate(LayoutInflater.from(context), null, false)

    private var pagerAdapter: BannerPagerAdapter? = null

    override fun reset() {
        super.reset()
        // Restarts the auto-scroll delay after the base reset.
        scheduleAutoScroll()
    }

    override fun setActive(active: Boolean) {
        super.setActive(active)
        // Any activity change removes every pending message, and auto-scroll starts again only
        // when it is scheduled anew.
        clearScheduledScroll(true)
    }

    init {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val margin = getDimen()
        // The banner spans the screen width minus both margins, e.g. 1080 px with a 48 px margin
        // gives 984 px.
        layoutParams.width = context.resources.displayMetrics.widthPixels - (margin * 2)
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin

        container.addView(binding.root, layoutParams)
    }

    override fun refresh() {
        tasks = null
        // Clears every pending message, not only the code-3 ones.
        clearScheduledScroll(true)

        this@PvpBannerView.pageChangeListener?.let {
            binding.vpPager.removeOnPageChangeListener(it)
        }

        this@PvpBannerView.tabSelectedListener?.let {
            binding.tlTab.removeOnTabSelectedListener(it)
        }
        binding.tlTab.removeAllTabs()
        binding.vpPager.adapter = null
        pagerAdapter?.clearViews()
        pagerAdapter = null
    }

    override fun requestAction(scene: String, callback: ((Boolean, String) -> Unit)?) {
        // Without a config no request is made and the callback is never called.
        config ?: return

        ApiRequests.getRecommendByConfig(
            scene,
            config,
            1,
            object : RequestCallback<RcmdList> {
                override fun onSuccessed(rcmdList: RcmdList) {
                    if (isActive()) {
                        return
                    }

                    val tasks = rcmdList.items
                    // The callback runs before binding and receives true only when items came
                    // back, together with the fixed message text.
                    callback?.invoke(tasks.isNullOrEmpty().not(), "configs_is_empty")
                    try {
                        bindTasks(rcmdList.items)
                    } catch (e: Exception) {
                    }
                }

                override fun onFailed(code: Int, msg: String?, extra1: String?) {
                    callback?.invoke(false, "$code:$msg")
                }

                override fun onError() {
                    callback?.invoke(false, "onError")
                }
            },
        )
    }

    private fun onContainerTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE,
            -> {
                // A pending scroll is cancelled while the finger is down or moving, so it cannot
                // fight a manual swipe.
                clearScheduledScroll()
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP,
            -> {
                // Lifting or cancelling the touch restarts the full 5000 ms wait.
                scheduleAutoScroll()
            }
        }
        // Returning false leaves the event to the ViewPager, so swiping still works.
        return false
    }

    /**
     * 滚动到下一页
     */
    private fun scrollToNextPage() {
        // Nothing scrolls while hidden, but the handler has already posted the next message, so
        // the loop keeps going.
        if (!isDisplayVisible()) {
            return
        }

        val maxIndex = (tasks ?: return).size - 1
        if (maxIndex < 0) {
            return
        }

        // Wraps at the end; with three tasks maxIndex is 2, so page 1 goes to 2 and page 2 goes
        // back to 0.
        val index = currentPage.run { if (this < maxIndex) this + 1 else 0 }
        binding.vpPager.setCurrentItem(index, true)
    }

    private fun clearScheduledScroll(clearAll: Boolean = false) {
        //这里移除之前的延迟任务
        scrollHandler.removeMessages(3)
        if (clearAll) {
            // A null token removes all callbacks and messages on this handler.
            scrollHandler.removeCallbacksAndMessages(null)
        }
    }

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    private fun bindTasks(tasks: List<CPLTask>?) {
        // Null or empty input returns early and keeps whatever was bound before.
        if (tasks.isNullOrEmpty()) {
            return
        }

        this@PvpBannerView.tasks = tasks
        // Scheduling starts once tasks are stored, because scrollToNextPage does nothing while
        // tasks is null.
        scheduleAutoScroll()

        val cornerDpPx = getDimen()
        // Falls back to a fixed strategy tag when the config or its strategy is missing.
        val strategy = this@PvpBannerView.config?.strategy ?: "recommend_strategy_xsports"
        val adapter = BannerPagerAdapter(tasks, cornerDpPx, strategy).also {
            pagerAdapter = it
        }
        binding.vpPager.adapter = adapter

        binding.vpPager.setOnTouchListener { view, event ->
            return@setOnTouchListener onContainerTouch(view, event)
        }

        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeping currentPage current means the next auto-scroll goes on from the page the
                // user moved to.
                currentPage = position

                // 获取当前选中的标签
                val tabAt = binding.tlTab.getTabAt(position)
                // 设置标签的选中状态
                tabAt?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
        binding.vpPager.addOnPageChangeListener(pageChangeListener!!)

        // Selecting a tab moves the pager, and changing page selects the tab; selecting a tab that
        // is already selected goes to onTabReselected, which does nothing.
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                try {
                    tab?.highlightTab()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                tab?.apply {
                    // 获取选中的标签的索引
                    val selectedIndex: Int = this.position
                    // 切换到对应页面
                    binding.vpPager.currentItem = selectedIndex
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                try {
                    tab?.unhighlightTab()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
        binding.tlTab.addOnTabSelectedListener(tabSelectedListener!!)

        val dpToPx2 = getDimen()
        tasks.forEachIndexed { index, task ->
            binding.tlTab.newTab().apply {
                val layout = LayoutInflater.from(hostContext).inflate(R.layout.layout_pvp_task_tab, null)
                val iv = layout.findViewById<ImageView>(R.id.iv_icon)
                Glide.with(iv.context)
                    .asBitmap()
                    .load(task.logoImageUrl)
                    .transform(CenterCrop(), RoundedCorners(dpToPx2))
                    .into(iv)

                // 设置自定义布局
                customView = layout

                // 设置选中第一个标签
                if (index == 0) {
                    // The first tab is highlighted directly, since the banner starts on page 0.
                    this.highlightTab()
                    this.select()
                }

                binding.tlTab.addTab(this)
            }
        }

        // Reported once per successful bind, after all the tabs are added.
        SAUtils.reportModuleItemView("appHome", "appTab", "pvp_show")
    }

    class BannerPagerAdapter(
        private val tasks: List<CPLTask>,
        private val cornerRadius: Int,
        private val strategy: String,
    ) : PagerAdapter() {

        /**
         * Holds one slot per task, so getCount matches the task count until clearViews empties it.
         */
        private val views = ArrayList<View?>()

        init {
            views.clear()
            for (index in tasks.indices) {
                views.add(null)
            }
        }

        fun clearViews() {
            views.clear()
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return if (position in (0..<tasks.size)) {
                position.toString()
            } else {
                super.getPageTitle(position)
            }
        }

        override fun getCount(): Int {
            return views.size
        }

        /**
         * The view is only removed from the container and stays cached, so instantiateItem reuses
         * it later.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = views[position]
            container.removeView(view)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = views[position]
            // Pages are inflated and loaded on first use only; after that the cached view is added
            // back unchanged.
            if (view == null) {
                val binding = PvpTaskBinding.inflate(LayoutInflater.from(container.context))

                view = binding.root.also { views[position] = it }

                // position is captured when the view is built, and stays right because each cached
                // view belongs to one index.
                view.setOnClickListener { v -> openTask(position, container, v) }

                binding.pvpTitleText.text = tasks[position].title

                val imgs: String? = try {
                    // Uses the first image; a missing first element or a null imgs list falls
                    // back to the logo.
                    tasks[position].imgs?.get(0) ?: (tasks[position].logoImageUrl ?: "")
                } catch (ex: Exception) {
                    // Any failure reading imgs uses the logo URL, or an empty string when there is
                    // no logo.
                    tasks[position].logoImageUrl ?: ""
                }
                Glide.with(container.context).asBitmap().load(imgs).transform(
                    CenterCrop(),
                    RoundedCorners(cornerRadius),
                ).into(binding.pvpIcon)
            }
            container.addView(view)
            return view
        }

        private fun openTask(position: Int, container: ViewGroup, v: View?) {
            // Tasks with no URL do nothing when tapped and report nothing.
            tasks[position].url?.let { url ->
                var newUrl = url
                // Parameters are added only to a URL without a slash; if appending fails, the URL
                // is opened as it was.
                if (!url.contains("/")) {
                    try {
                        val params = hashMapOf<String, Any>().apply {
                            this.put("game_name", tasks[position].title ?: "")
                            // A missing product id is sent as "0".
                            this.put("product_id", (tasks[position].productId ?: 0L).toString())
                            // The minigame marker is added only when no install is needed and
                            // h5duration is true.
                            if (tasks[position].needInstall.not() && tasks[position].h5duration) {
                                this.put("sub_method", "minigame")
                            }
                        }
                        newUrl = UrlUtils.appendParams(url, params)
                    } catch (e: Exception) {
                    }
                }
                UrlUtils.openUrl(container.context, newUrl, "pvp")

                SAUtils.reportSubModuleView(
                    "xbgame_store_setting_v2",
                    strategy,
                    tasks[position].productId);
            }
        }
    }

    class BannerHandler(view: PvpBannerView) : Handler(Looper.getMainLooper()) {
        /**
         * Held weakly, so once the view is gone get() returns null and the loop ends.
         */
        private val viewRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                // auto-scroll message
                3 -> {
                    // The next message is posted before scrolling, so the 5000 ms cycle continues
                    // whether or not this step moves the page.
                    viewRef.get()?.scheduleAutoScroll()
                    viewRef.get()?.scrollToNextPage()
                }

            }
        }
    }

    private fun scheduleAutoScroll() {
        // Removes any pending code-3 message first, so only one auto-scroll is ever queued.
        clearScheduledScroll()
        scrollHandler.sendEmptyMessageDelayed(3, 5000L)
    }

    fun TabLayout.Tab.highlightTab() {
        customView?.let {
            val iv = it.findViewById<ImageView>(R.id.iv_icon)
            // Scaling starts only from normal size, so calling this again does not restart the
            // animation.
            if (iv.scaleX <= 1f) {
                // Both animate() calls return the view's single animator, so the X and Y scales
                // run together.
                iv.animate()
                    .scaleX(1.1f)
                iv.animate()
                    .scaleY(1.1f)
            }

            iv.setBackgroundResource(R.drawable.bg_pvp_se1)
        }
    }

    fun TabLayout.Tab.unhighlightTab() {
        customView?.let {
            val iv = it.findViewById<ImageView>(R.id.iv_icon)
            // Shrinks only a grown icon; the background is changed in every case.
            if (iv.scaleX > 1f) {
                iv.animate()
                    .scaleX(1f)
                iv.animate()
                    .scaleY(1f)
            }

            iv.setBackgroundResource(R.drawable.bg_pvp_se_un)
        }
    }
}
