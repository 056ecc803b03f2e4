/*
 * Shows a banner of PVP tasks as a ViewPager with one page per task, with a TabLayout of icon tabs
 * as page indicators. A main-thread handler moves the pager forward every 5 seconds and wraps from
 * the last page to the first. Message 3 is the only timer token: populate, lifting a finger,
 * selecting a tab and attaching to the window each remove any pending one and post a fresh
 * 5-second one. Touch-down, touch-move and detaching only cancel it. The page-change listener
 * writes currentPage and scrollNext reads it, so auto-scroll resumes from whatever page the user
 * swiped to.
 */
package pro.xworld.app.ui.recommend

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.tabs.TabLayout
import com.xworld.free.welfare.game.app.io.R
import ui.binding.PvpTaskBinding
import ui.binding.RecommendPvpItemBinding
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.UrlUtils
import pro.xworld.usagewindow.BitmapUtils

/**
 * PVP task page container.
 * Uses a ViewPager loop (AutoScrollHandler) and a manual
 * tab layout as page indicators.
 */
internal class PvpView constructor(context: Context, tasks: List<CPLTask>?) :
    FrameLayout(context) {

    // Manual tab layout serves as page indicators
    private lateinit var binding: RecommendPvpItemBinding
    /**
     * Replaced only when populate receives a non-empty list; scrollNext uses its size to decide
     * where to wrap.
     */
    private var tasks: List<CPLTask>? = null

    /**
     * Matches the pager's initial item 0 until onPageSelected reports another position.
     */
    private var currentPage = 0

    /**
     * Set true on attach and false on detach.
     */
    private var isAttached = false

    /**
     * Declared above the init block so it is already built when init calls populate, which posts
     * to it; property initializers and init blocks run in declaration order.
     */
    private val handler: Handler = AutoScrollHandler(this)

    init {
        // A null or empty list leaves the pager without an adapter and posts no timer message.
        initView(tasks)
    }

    /**
     * Scrolls the view to its next page every 5 seconds while message 3 is pending.
     * Holds the view only weakly.
     */
    private class AutoScrollHandler(pvpView: PvpView) : Handler(Looper.getMainLooper()) {
        /**
         * A weak reference lets the view be collected while delayed messages still hold the
         * handler; get then returns null and the scroll is skipped.
         */
        private val viewRef: WeakReference<PvpView> = WeakReference(pvpView)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                3 -> {
                    // Stop existing scroll tasks
                    removeMessages(3)
                    // Schedule the next scroll in 5 seconds
                    sendEmptyMessageDelayed(3, 5000L)
                    // The next message is posted before the view lookup, so the 5-second cycle
                    // keeps running until a caller removes message 3.
                    val pvpView = viewRef.get()
                    pvpView?.scrollNext()
                }
            }
        }
    }

    /**
     * Sets up the tab layout bindings
     */
    private fun initView(list: List<CPLTask>?) {
        // Passing this with attachToParent true adds the inflated layout as this FrameLayout's
        // child.
        binding =
            RecommendPvpItemBinding.inflate(LayoutInflater.from(context), this, true)
        populate(list)
    }

    /**
     * Populates tabs, pager pages, and the tab selection listener
     */
    @SuppressLint("ClickableViewAccessibility")
    fun populate(tasks: List<CPLTask>?) {
        // Null or empty input leaves the previous tasks, adapter and timer untouched.
        if (tasks == null) {
            return
        }
        if (tasks.isEmpty()) {
            return
        }

        this.tasks = tasks
        
        // Reset the AutoScrollHandler
        handler.removeMessages(3)
        // Restarts the countdown so the first auto-scroll comes a full 5 seconds after new data
        // arrives.
        handler.sendEmptyMessageDelayed(3, 5000L)

        // Page adapter with rounded-corner images
        val adapter = PvpPagerAdapter(tasks, dpToPx(10f))

        // Attach the adapter
        binding.vpPager.adapter = adapter
        // Bind the tabs to the pager pages
        binding.tlTab.setupWithViewPager(binding.vpPager)
        // Returning false lets the pager still handle the swipe; the timer pauses while a finger
        // is down and restarts from a full 5 seconds when it lifts.
        binding.vpPager.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    handler.removeMessages(3)
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    handler.removeMessages(3)
                    handler.sendEmptyMessageDelayed(3, 5000L)
                }
            }
            false
        }
        // Track the current page for auto-scroll
        binding.vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Fires for user swipes and for setCurrentItem calls from scrollNext, so both
                // paths keep currentPage current.
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // setupWithViewPager has already selected tab 0, but the listener below is not registered
        // yet, so the first tab is styled by hand here.
        setTabSelected(binding.tlTab.getTabAt(0), true)
        binding.tlTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Apply selected tab style
                try {
                    setTabSelected(tab, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reset the AutoScrollHandler
                handler.removeMessages(3)
                // Auto-scrolled pages also select tabs, so this runs on every page change and
                // starts the next 5-second wait.
                handler.sendEmptyMessageDelayed(3, 5000L)

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Restore unselected tab style
                try {
                    setTabSelected(tab, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })


        // Draw each icon asynchronously via Glide, then bind to the tab
        for (i in tasks.indices) {
            // The tabs come from setupWithViewPager, one per adapter page; loadTabIcon ignores a
            // null tab.
            val tab = binding.tlTab.getTabAt(i)
            loadTabIcon(tab, tasks[i].logoImageUrl)
        }

        // Reports one view event each time a non-empty list is populated.
        SAUtils.reportModuleItemView("appHome","appTab","pvp_show")
    }

    /** Scrolls ViewPager to the next page */
    private fun scrollNext() {
        // Null means populate has never accepted a list, so there is nothing to scroll.
        val size = tasks?.size ?: return
        val maxIndex = size - 1
        if (maxIndex < 0) {
            return
        }
        var nextPage = currentPage
        // With 3 tasks maxIndex is 2, so pages advance 0 to 1, 1 to 2, then 2 back to 0.
        nextPage = if (nextPage >= maxIndex) {
            0
        } else {
            currentPage + 1
        }
        binding.vpPager.setCurrentItem(nextPage, true)
    }


    /**
     * Styles the tab
     *
     * Text color is transparent in both states.
     * Selected  : enlarged + selected background
     * Unselected: normal size + unselected background
     *
     * @param selected `true` for the selected style,
     *                 `false` for the unselected style
     */
    private fun setTabSelected(tab: TabLayout.Tab?, selected: Boolean) {
        if (tab == null) return

        // Inflate custom tab view
        if (tab.customView == null) {
            // Both this method and loadTabIcon inflate the custom view when it is missing, so the
            // one that runs first creates it.
            tab.setCustomView(R.layout.layout_pvp_task_tab)
        }
        val v = tab.customView!!
        val textView = v.findViewById<TextView>(android.R.id.text1)

        // A fully transparent color hides the number text from getPageTitle; only the background
        // and the icon show.
        textView.setTextColor(Color.parseColor("#00000000"))

        if (selected) {
            // The scale checks keep an animation from restarting when the tab is already at its
            // target size.
            if (textView.scaleX <= 1.0f) {
                textView.animate().scaleX(1.1f)
                textView.animate().scaleY(1.1f)
            }
            textView.setBackgroundResource(R.drawable.bg_pvp_se)
        } else {
            // Unselected background
            textView.setBackgroundResource(R.drawable.bg_pvp_se_un)
            if (textView.scaleX > 1.0f) {
                textView.animate().scaleX(1.0f)
                textView.animate().scaleY(1.0f)
            }
        }
    }

    /**
     * Loads the tab icon via Glide and binds it
     */
    private fun loadTabIcon(tab: TabLayout.Tab?, imgUrl: String?) {
        if (tab == null) return
        // Inflate custom tab view
        if (tab.customView == null) {
            tab.setCustomView(R.layout.layout_pvp_task_tab)
        }
        val v = tab.customView
        val textView = v!!.findViewById<TextView>(android.R.id.text1)
        // A new scope is created on each call and is not tied to the view's lifecycle.
        CoroutineScope(Dispatchers.Main).launch {
            val drawable = withContext(Dispatchers.IO) {
                try {
                    // submit().get() blocks until the bitmap is ready, which is why this runs on
                    // the IO dispatcher.
                    val bitmapImpl = Glide.with(context)
                        .asBitmap()
                        .load(imgUrl)
                        .submit()
                        .get()

                    // The icon is scaled to a 38dp square; the eight radius values are x and y
                    // radii for the four corners, each 10dp.
                    val w = dpToPx(38f)
                    val h = dpToPx(38f)
                    val sizedBitmapImpl = BitmapUtils.scaleBitmap(bitmapImpl, w, h, false)
                    val roundedDimens = dpToPx(10f).toFloat()
                    val roundedCornersBitmapImpl = BitmapUtils.roundBitmapCorners(
                        sizedBitmapImpl, floatArrayOf(
                            roundedDimens, roundedDimens, roundedDimens,
                            roundedDimens, roundedDimens, roundedDimens, roundedDimens, roundedDimens
                        ), 0f, 0, false
                    )
                    return@withContext BitmapUtils.toDrawable(roundedCornersBitmapImpl)
                } catch (e: Exception) {
                    // Any failure, such as a bad URL or decode error, leaves the tab without an
                    // icon.
                    return@withContext null
                }
            }
            if(drawable != null) {
                try {
                    // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                    // size is used.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    textView.setCompoundDrawables(drawable, null, null, null)
                } catch (e: Exception) {

                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        handler.removeMessages(3)
        // Restarts auto-scroll after re-attach, since onDetachedFromWindow removed the pending
        // message.
        handler.sendEmptyMessageDelayed(3, 5000L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        // Removing the message stops the cycle, because the handler only reschedules itself when a
        // message arrives.
        handler.removeMessages(3)
    }


    /**
     * Truncates toward zero: 10dp at density 2.75 gives 27.5, returned as 27; the fallback adds
     * 0.5 first and gives 28.
     */
    private fun dpToPx(dp: Float): Int {
        val v = try {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.displayMetrics
            )
        } catch (e: Exception) {
            dp * Resources.getSystem().displayMetrics.density + 0.5f
        }
        return v.toInt()
    }

    /**
     * Keeps one view per position for the adapter's lifetime; destroyItem only detaches it, so a
     * revisited page reuses its view without inflating again or reloading its image.
     */
    private class PvpPagerAdapter(tasks: List<CPLTask>, cornerRadius: Int) : PagerAdapter() {
        private val tasks: List<CPLTask>
        private val views: MutableList<View?>
        private val cornerRadius: Int

        init {
            this.tasks = tasks
            this.views = mutableListOf()
            this.cornerRadius = cornerRadius
            views.clear()
            // Pre-fills one null per task so views[position] is valid for every index and getCount
            // equals tasks.size.
            for (i in tasks.indices) {
                views.add(null)
            }
        }


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view: View? = views[position]
            // Lazy-load the page view
            if (view == null) {
                // Inflated without a parent; the view is attached at the addView below.
                val binding = PvpTaskBinding.inflate(LayoutInflater.from(container.context))
                view = binding.root
                views[position] = view
                // The listener captures this page's position, which stays fixed because the cached
                // view is never rebuilt.
                view.setOnClickListener {
                    onItemClick(position, container, it)
                }

                // Fall back to the logo when the first image cannot be read
                var imgUrl: String? = null
                try {
                    // Throws for an empty image list, which falls back to the logo. A null imgs
                    // list gives null without an exception, so the logo is used there as well.
                    imgUrl = tasks[position].imgs?.get(0) ?: (tasks[position].logoImageUrl ?: "")
                } catch (e: Exception) {
                    imgUrl = tasks[position].logoImageUrl ?: ""
                }

                val logo = view.findViewById<ImageView>(R.id.iv_pvp_icon)
                view.findViewById<TextView>(R.id.tv_pvp_title).text = tasks[position].title
                // Load the center-cropped image with rounded corners
                Glide.with(container.context).asBitmap()
                    .load(imgUrl)
                    .transform(CenterCrop(), RoundedCorners(cornerRadius))
                    .into(logo)
            }
            // destroyItem removes the cached view from the container, so adding it again does not
            // hit an existing parent.
            container.addView(view)
            return view
        }

        private fun onItemClick(
            position: Int,
            container: ViewGroup,
            view: View
        ) {
            // A null url makes the click do nothing: nothing is opened or reported.
            var url = tasks[position].url
            if(url != null) {
                // Only a url with no slash gets parameters: game_name, product_id (0 when null),
                // and sub_method "minigame" when no install is needed and h5duration is true.
                val isOsUrl = url.contains("/")
                if(!isOsUrl){
                    try {
                        val map: HashMap<String, Any> = HashMap<String, Any>()
                        map["game_name"] = tasks[position].title ?: ""
                        map["product_id"] = (tasks[position].productId ?: 0L).toString()
                        if(!tasks[position].needInstall){
                            if(tasks[position].h5duration){
                                map["sub_method"] = "minigame"
                            }
                        }
                        // If addParams throws, the catch keeps the unmodified url and it is still
                        // opened below.
                        url = UrlUtils.addParams(url, map)
                    } catch (e: Exception) {}
                }
                UrlUtils.openUrl(
                    container.context,url,"pvp")
                // Reported after openUrl returns, for each click on a non-null url.
                SAUtils.reportClick(
                    "xbgame_store_setting_v2",
                    "recommend_strategy_xsports",
                    ""
                )
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Only detaches the view; it stays in views for reuse.
            container.removeView(views[position])
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The title is just the index as text, such as "2" for the third tab, and
            // setTabSelected hides it with a transparent color.
            if (position >= 0 && position < tasks.size) {
                return position.toString()
            }
            return super.getPageTitle(position)
        }
    }
}
