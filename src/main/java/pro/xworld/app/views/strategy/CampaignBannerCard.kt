/*
 * Shows a card with a horizontally paged banner of campaigns and a row of icon tabs, and advances
 * it on a timer. A campaign request passes each non-empty result to bindCampaigns. bindCampaigns
 * copies the list, attaches a lazily filled pager adapter and adds one tab per campaign. It wires
 * a page listener and a tab listener so that selecting either one moves the other. A main-looper
 * handler sends message 4 every 5000 ms to move the pager one page on, wrapping back to the first
 * page. Touching the pager pauses the timer, and refresh or release detach the listeners, the
 * adapter and every pending message.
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

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.tabs.TabLayout
import com.xworld.free.welfare.game.app.io.R

import java.lang.ref.WeakReference

import api.ApiRequests
import ui.binding.LayoutWeb3CampaignBinding
import ui.binding.RecommendPvpItemBinding
import androidx.viewpager.widget.PagerAdapter
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.Award
import pro.xworld.app.net.bean.Campaign
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.widget.CampaignImpView

class CampaignBannerCard(
    context: Context,
    container: LinearLayout,
    private val config: RcmdConfig?
) : BaseStrategyView(context) {

    /**
     * Inflated without a parent; the init block attaches the root to the supplied container.
     */
    private val binding = RecommendPvpItemBinding.inflate(LayoutInflater.from(context), null, false)
    private val campaigns = mutableListOf<Campaign>()
    /**
     * The handler reaches this card only through a weak reference, so queued tick messages do not
     * keep the card reachable.
     */
    private val scrollHandler = AutoScrollHandler(this)
    /**
     * The adapter and both listeners are kept in fields so that a rebind or a refresh can detach
     * them; otherwise each bind would stack another pair of listeners.
     */
    private var pagerAdapter: CampaignPagerAdapter? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Updated only by onPageSelected; scrollToNextPage reads it to pick the page that follows.
     */
    private var currentPage = 0

    init {
        val viewLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val padding = getDimen()
        // The width fills the screen minus the side margins; e.g. a 1080 px screen with padding 24
        // gives 1032 px, and the two 24 px margins fill the row exactly.
        viewLayoutParams.width = context.resources.displayMetrics.widthPixels -
                padding * 2
        viewLayoutParams.leftMargin = padding
        viewLayoutParams.rightMargin = padding
        container.addView(binding.root, viewLayoutParams)
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun hasData(): Boolean {
        ClickWebPageHandler.openWebPage(context, "task/web3")
        return true
    }

    override fun setActive(active: Boolean) {
        super.setActive(active)
        stopAutoScroll(true)
    }

    override fun requestAction(
        scene: String,
        callback: ((Boolean, String) -> Unit)?
    ) {
        // Without a config no request is made and the callback is never invoked.
        val rcmdConfig = config ?: return
        // The config's strategy is used if present, otherwise a fixed default strategy name.
        ApiRequests.getCampaignList(
            rcmdConfig.strategy ?: "rcmd_strategy_web3_camp",
            object : RequestCallback<Array<Campaign>> {
                override fun onSuccessed(result: Array<Campaign>) {
                    if (isActive()) {
                        return
                    }
                    // Reports success only for a non-empty result, and does so before binding, so
                    // an exception swallowed during binding does not change what the caller is
                    // told.
                    callback?.invoke(result.isNotEmpty(), "configs_is_empty")
                    try {
                        applyCampaigns(result)
                    } catch (ignored: Exception) {
                    }
                }

                override fun onError() {
                    callback?.invoke(false, "onError")
                }

                override fun onFailed(code: Int, message: String?, detail: String?) {
                    // Folds the failure into one reason string; e.g. code 500 with message "x"
                    // gives "500:x", and a null message appears as "null".
                    callback?.invoke(false, "$code:$message")
                }
            }
        )
    }

    override fun reset() {
        super.reset()
        // Rearms the 5000 ms auto-scroll tick after the base reset.
        restartAutoScrollTimer()
    }

    /**
     * Clears the data, cancels every pending handler message and detaches both listeners and the
     * adapter; the tabs stay until the next bindCampaigns removes them.
     */
    override fun refresh() {
        campaigns.clear()
        stopAutoScroll(true)
        pageChangeListener?.let { binding.vpPager.removeOnPageChangeListener(it) }
        tabSelectedListener?.let { binding.tlTab.removeOnTabSelectedListener(it) }
        binding.vpPager.adapter = null
        pagerAdapter?.clearViews()
        pagerAdapter = null
    }

    /**
     * By default only tick messages (what 4) are removed; clearAll also drops any other callbacks
     * and messages queued on this handler.
     */
    fun stopAutoScroll(clearAll: Boolean = false) {
        scrollHandler.removeMessages(4)
        if (clearAll) {
            scrollHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Wraps around at the end; e.g. with 3 campaigns, page 1 goes to 2 and page 2 goes back to 0.
     * Nothing happens while the card is inactive or holds no campaigns.
     */
    private fun scrollToNextPage() {
        if (!isActive()) {
            return
        }
        if (campaigns.isEmpty()) {
            return
        }
        var nextPage = 0
        if (currentPage < campaigns.size - 1) {
            nextPage = currentPage + 1
        }
        binding.vpPager.setCurrentItem(nextPage, true)
    }

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    fun bindCampaigns(campaigns: Array<Campaign>?) {
        // A null or empty input keeps the previous pages, tabs and listeners as they are.
        if (campaigns == null || campaigns.isEmpty()) {
            return
        }
        this.campaigns.clear()
        // Old listeners are removed before the tabs are cleared, so clearing the tabs cannot call
        // back into the old handlers.
        pageChangeListener?.let { binding.vpPager.removeOnPageChangeListener(it) }
        tabSelectedListener?.let { binding.tlTab.removeOnTabSelectedListener(it) }
        binding.tlTab.removeAllTabs()
        val iterator = campaigns.iterator()
        while (iterator.hasNext()) {
            this.campaigns.add(iterator.next())
        }
        // The first tick fires 5000 ms from now; the adapter and tabs below are in place long
        // before then.
        restartAutoScrollTimer()
        // The adapter gets the caller's array as a list, while this.campaigns is a separate copy
        // that sets the paging bounds.
        val adapter = CampaignPagerAdapter(
            campaigns.asList(),
            getDimen(),
            config?.strategy ?: "rcmd_strategy_web3_camp"
        )
        pagerAdapter = adapter
        binding.vpPager.setAdapter(adapter)
        // handleTouch returns false, so the pager still receives and handles every swipe.
        binding.vpPager.setOnTouchListener { v, event ->
            handleTouch(v, event)
        }
        (object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the tab row in step with swipes; selecting the tab fires onTabSelected, which
            // points the pager back at the same position.
            override fun onPageSelected(position: Int) {
                setCurrentPage(position)
                val tab: TabLayout.Tab? = binding.tlTab.getTabAt(position)
                if (tab != null) {
                    tab.select()
                }
            }
        }).also { pageChangeListener = it }
            .also { binding.vpPager.addOnPageChangeListener(it) }
        (object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // A failure while highlighting is logged and swallowed, so the pager still
                    // moves to the tapped tab.
                    try {
                        tab.highlightTab()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (tab != null) {
                    binding.vpPager.setCurrentItem(tab.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    try {
                        it.unhighlightTab()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        }).also { tabSelectedListener = it }
            .also { binding.tlTab.addOnTabSelectedListener(it) }
        // The same dimension used for the side padding also sets the corner radius of the tab
        // logos.
        val tabCornerRadius = getDimen()
        var index = 0
        while (index < campaigns.size) {
            val newTab = binding.tlTab.newTab()
            // Inflated with a null parent because the tab takes it over as its custom view.
            val tabItem = LayoutInflater.from(context).inflate(R.layout.layout_pvp_task_tab, null)
            val icon: ImageView = tabItem.findViewById<View>(R.id.iv_icon) as ImageView
            val product = campaigns.get(index).productInfo
            // A campaign without product info or a logo still gets a tab, with its icon left
            // unloaded.
            if (product != null) {
                product.logo?.let { logo ->
                    Glide.with(icon.context).asBitmap().load(logo)
                        .transform(CenterCrop(), RoundedCorners(tabCornerRadius))
                        .into(icon)
                }
            }
            newTab.setCustomView(tabItem)
            // The first tab starts highlighted and selected to match page 0, which the pager shows
            // first.
            if (index == 0) {
                newTab.highlightTab()
                newTab.select()
            }
            binding.tlTab.addTab(newTab)
            ++index
        }
        // Reports one view event for each bind that gets past the empty check.
        SAUtils.reportModuleItemView("appHome", "appTab", "web3_activity_show")
    }

    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        // Down and move pause scrolling; up and cancel restart the 5000 ms delay.
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            stopAutoScroll()
        } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            resetAutoScrollTimer()
        }
        return false
    }

    /**
     * Cancels any pending tick before scheduling a new one, so this path leaves at most one tick
     * queued.
     */
    private fun resetAutoScrollTimer() {
        stopAutoScroll()
        scrollHandler.sendEmptyMessageDelayed(4, 5000L)
    }

    private fun setCurrentPage(page: Int) {
        currentPage = page
    }

    override fun getTargetView(): View {
        return binding.root
    }

    private class AutoScrollHandler(
        handler: CampaignBannerCard
    ) : Handler(Looper.getMainLooper()) {
        private val owner: WeakReference<CampaignBannerCard> = WeakReference(handler)

        /**
         * Rescheduling runs before advancing, so the ticks repeat every 5000 ms; once the card has
         * been collected both lookups return null and the chain ends.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 4 schedules the next tick and moves the pager one page on.
            if (msg.what == 4) {
                val adapter = owner.get()
                adapter?.restartAutoScrollTimer()
                val adapter2 = owner.get()
                adapter2?.advanceOnTimer()
            }
        }
    }

    private fun advanceOnTimer() {
        scrollToNextPage()
    }

    private fun restartAutoScrollTimer() {
        resetAutoScrollTimer()
    }

    private fun applyCampaigns(campaigns: Array<Campaign>?) {
        bindCampaigns(campaigns)
    }

    /**
     * Enlarges the icon to 1.1 only when it is not already enlarged, and always swaps in the
     * selected background; tabs without a custom view are skipped.
     */
    private fun TabLayout.Tab.highlightTab() {
        val tabView = customView ?: return
        val icon = tabView.findViewById<ImageView>(R.id.iv_icon)
        if (icon.scaleX <= 1.0f) {
            icon.animate().scaleX(1.1f)
            icon.animate().scaleY(1.1f)
        }
        icon.setBackgroundResource(R.drawable.bg_pvp_se1)
    }

    /**
     * Mirrors highlightTab by scaling back to 1.0 and applying the unselected background.
     */
    private fun TabLayout.Tab.unhighlightTab() {
        val tabView = customView ?: return
        val icon = tabView.findViewById<ImageView>(R.id.iv_icon)
        if (icon.scaleX > 1.0f) {
            icon.animate().scaleX(1.0f)
            icon.animate().scaleY(1.0f)
        }
        icon.setBackgroundResource(R.drawable.bg_pvp_se_un)
    }

    /**
     * Release reuses refresh to cancel the timer and detach the adapter and listeners.
     */
    override fun release() {
        refresh()
    }
    /**
     * Builds each page once on first request and caches it by position; the cache is sized to the
     * campaign list, and getCount follows it, so clearViews drops the count to 0.
     */
    class CampaignPagerAdapter(
        private val tasks: List<Campaign>,
        private val cornerRadius: Int,
        private val strategy: String
    ) : PagerAdapter() {
        private val views: MutableList<View?>

        init {
            views = ArrayList()
            views.clear()
            val size = tasks.size
            for (i in 0 until size) {
                views.add(null)
            }
        }

        fun clearViews() {
            views.clear()
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A cached view is added again as it is, without rebinding, because destroyItem only
            // detaches it from the container.
            var bindItemView: View? = views[position]
            if (bindItemView == null) {
                val binding = LayoutWeb3CampaignBinding.inflate(LayoutInflater.from(container.context))
                val root = binding.rootView
                views[position] = root
                bindItemView = root
                // The click handler captures this position, so it always opens the campaign this
                // page was built for.
                root.setOnClickListener { v -> onItemClick(position, root, v) }
                binding.campaignView.task = this.tasks.get(position)
                binding.campaignView.page = "native_home_rcmd_list"
                binding.campaignView.strategy = strategy
                binding.activityTitle.text = this.tasks.get(position).title
                var imgUrl: String? = ""
                try {
                    // If the image list is empty, get(0) throws and the exception is swallowed,
                    // leaving imgUrl at its initial value.
                    val imgs = this.tasks.get(position).imgs
                    imgUrl = imgs?.get(0)
                } catch (e: Exception) {
                }
                Glide.with(container.context).asBitmap()
                    .load(imgUrl)
                    .transform(CenterCrop(), RoundedCorners(cornerRadius))
                    .into(binding.activityIcon)
                // Picks the first award whose show flag is true; awards with a null or false flag
                // are passed over.
                val awards = tasks.get(position).awards
                var awardModel: Award? = null
                if (awards != null) {
                    val awardIterator = awards.iterator()
                    while (true) {
                        if (!awardIterator.hasNext()) {
                            break
                        }
                        val award = awardIterator.next()
                        if (award.show == true) {
                            awardModel = award
                            break
                        }
                    }
                }
                if (awardModel != null) {
                    // The award image is hidden when the award has no logo, and also below when no
                    // award qualifies.
                    if (awardModel.logo.isNullOrEmpty()) {
                        binding.activityImage.setVisibility(View.GONE)
                    } else {
                        binding.activityImage.setVisibility(View.VISIBLE)
                        Glide.with(container.context).asBitmap()
                            .load(awardModel.logo)
                            .transform(CenterCrop())
                            .into(binding.activityImage)
                    }
                    // The amount is formatted as a double; if it is null, the text stays as
                    // inflated.
                    val totalAmount = awardModel.totalAmount
                    if (totalAmount != null) {
                        binding.activityText.text = AppUtils.formatCount(totalAmount.toDouble())
                    }
                } else {
                    binding.activityImage.setVisibility(View.GONE)
                }
            }
            container.addView(bindItemView)
            // Always non-null here, because the view is either cached or was just assigned above.
            return bindItemView!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the cached view for the position and ignores obj, which is that same view.
            container.removeView(views[position])
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // In-range positions use their index as the title; e.g. position 2 gives "2".
            return if (position >= 0 && position < tasks.size) position.toString() else super.getPageTitle(position)
        }

        private fun onItemClick(index: Int, root: CampaignImpView, v: View) {
            val helper = ClickWebPageHandler
            // Builds the target URL from the campaign's product and campaign ids, opens it, then
            // reports the store view with this adapter's strategy.
            val url = helper.buildWelfareTaskUrl(tasks.get(index).productId, tasks.get(index).campId)
            helper.openWebPage(root.context, url)
            SAUtils.reportStoreView("xbgame_store_setting_v2", strategy, tasks.get(index).campId)
        }
    }
}
