/*
 * Shows a recommendation card that requests offerwall entries for a scene and displays them as a
 * ViewPager of clickable banners, linked to a TabLayout of icon tabs, with automatic paging.
 * performAction fetches the list. On success, bindOfferwalls filters it into the shared offerwalls
 * list, builds the adapter and the listeners, and loads the tab icons. A main-looper handler posts
 * message 3 every 5 seconds to call scrollToNextPage. That tick is restarted after binding, on
 * attach, on tab selection and when a touch ends, and it is removed on touch down and on detach.
 * currentIndex, kept by the page listener, tells scrollToNextPage where to wrap from.
 */
package pro.xworld.app.ui.recommend.strategy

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
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.xworld.free.welfare.game.app.io.R

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLOfferwall
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.offerwall.OfferWallActivity
import pro.xworld.usagewindow.BitmapUtils

import ui.binding.OfferwallItemBinding

import api.ApiRequests

class StrategyOfferwallView(context: Context, private val rcmdConfig: RcmdConfig) :
    AbsStrategyView(context) {

    private val binding = OfferwallItemBinding.inflate(LayoutInflater.from(context), this, true)
    private val offerwalls = mutableListOf<CPLOfferwall>()
    /**
     * Index of the page last reported by onPageSelected; scrollToNextPage steps on from it, and it
     * starts at 0 to match the pager's first page.
     */
    private var currentIndex = 0
    private var isAttached = false

    /**
     * The handler keeps this view only through a weak reference, so delayed messages still queued
     * do not hold a strong path to the card.
     */
    private val handler = AutoScrollHandler(this)

    override fun getTagResId(): Int? = R.mipmap.ic_recommend_tag_build

    override fun performAction(scene: String, callback: (() -> Unit)?) {
        // The scene goes to both the request and bindOfferwalls; callback runs only on a
        // successful response while the view is not detached, and before the pager is built.
        ApiRequests.getOfferwallList(
            scene,
            object : RequestCallback<Array<CPLOfferwall>> {

                override fun onSuccessed(list: Array<CPLOfferwall>) {
                    // Responses that arrive after detach are dropped, so nothing is bound into a
                    // card that has already left the screen.
                    if (mDetached) {
                        return
                    }
                    callback?.invoke()
                    bindOfferwalls(scene, list)
                }

                override fun onFailed(code: Int, msg: String?, extra: String?) {

                }

                override fun onError() {

                }

            },
        )
    }

    private fun bindOfferwalls(scene: String, data: Array<CPLOfferwall>) {
        // An empty response returns before clearing, so whatever was bound earlier, list and
        // adapter alike, stays on screen.
        if (data.isEmpty()) {
            return
        }
        // Only tapjoy, fyber, adjoy and privonor entries are kept, in server order; an array with
        // none of them leaves an empty list and an empty pager.
        offerwalls.clear()
        data.forEach {
            if (it.name == "tapjoy") {
                offerwalls.add(it)
            } else if (it.name == "fyber") {
                offerwalls.add(it)
            } else if (it.name == "adjoy" || it.name == "privonor") {
                offerwalls.add(it)
            }
        }
        // Removing first leaves at most one pending tick, so repeated binds do not stack timers
        // and make the pager advance faster.
        handler.removeMessages(3)
        handler.sendEmptyMessageDelayed(3, 5000L)

        // The adapter shares the same offerwalls instance, but its page count is fixed by the size
        // the list had when the adapter was created.
        binding.pager.adapter = OfferwallPagerAdapter(offerwalls, dpToPx(10f))
        // setupWithViewPager creates one tab per adapter page, which is why the tabs below are
        // looked up by the same index as offerwalls.
        binding.tabLayout.setupWithViewPager(binding.pager)

        // Pause auto-scrolling while the user touches the pager, resume afterwards
        binding.pager.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                handler.removeMessages(3)
            } else if (event.action == MotionEvent.ACTION_CANCEL ||
                event.action == MotionEvent.ACTION_UP
            ) {
                handler.removeMessages(3)
                handler.sendEmptyMessageDelayed(3, 5000L)
            }
            // Returning false leaves the event to the pager, so swiping still works while the
            // timer is paused.
            false
        }
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            // Updates on manual swipes and tab taps too, so auto-scroll continues from the page
            // the user chose.
            override fun onPageSelected(position: Int) {
                currentIndex = position
                val current = offerwalls[position]
                binding.title.text = current.title
                binding.subtitle.text = current.desc
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The selection listener is registered only after the tabs exist, so the first tab gets
        // its selected style directly here.
        updateTabStyle(binding.tabLayout.getTabAt(0), true)
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    updateTabStyle(tab, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Every selection, including the one caused by auto-scroll, restarts the full
                // 5-second wait before the next page.
                handler.removeMessages(3)
                handler.sendEmptyMessageDelayed(3, 5000L)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                try {
                    updateTabStyle(tab, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // The first entry's title and description are filled in directly instead of waiting for a
        // page change.
        offerwalls.firstOrNull()?.let { current ->
            binding.title.text = current.title
            binding.subtitle.text = current.desc
        }
        offerwalls.indices.forEach {
            val tab = binding.tabLayout.getTabAt(it)
            loadTabImage(tab, offerwalls[it].imgUrl)
        }
        // Turns off clipping two levels above the first tab's custom view, so the 1.2x scale from
        // updateTabStyle is not cut off at the tab bounds; failures are only logged.
        try {
            val tab = binding.tabLayout.getTabAt(0)
            val parent = (tab?.customView?.parent?.parent as? ViewGroup)
            parent?.clipChildren = false
            parent?.clipToPadding = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun reset() {

    }

    override fun isActive(): Boolean = false

    /**
     * Ensures the tab has the custom layout, then loads the icon away from the main thread and
     * sets it as the left drawable of the tab's text view; any load failure leaves the tab without
     * an icon.
     */
    private fun loadTabImage(tab: TabLayout.Tab?, url: String?) {
        if (tab == null) {
            return
        }
        if (tab.customView == null) {
            tab.setCustomView(R.layout.layout_offerwall_tab)
        }
        val tv = tab.customView!!.findViewById<TextView>(android.R.id.text1)
        // The coroutine starts on Main so the text view is touched on the UI thread, while the
        // blocking Glide get runs inside the IO block.
        CoroutineScope(Dispatchers.Main).launch {
            val drawable = withContext(Dispatchers.IO) {
                try {
                    val bitmap = Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .submit()
                        .get()
                    // Example: at density 3.0, dpToPx(38f) is 114 and dpToPx(10f) is 30, which
                    // gives a 114 by 114 px target with a 30 px radius on each corner.
                    val bmp = BitmapUtils.scaleBitmap(bitmap, dpToPx(38f), dpToPx(38f), false)
                    val radius = dpToPx(10f).toFloat()
                    // Same radius for every corner (x/y pairs)
                    BitmapUtils.toDrawable(
                        BitmapUtils.roundBitmapCorners(
                            bmp,
                            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
                            0f,
                            0,
                            false,
                        )
                    )
                } catch (e: Exception) {
                    null
                }
            }
            if (drawable != null) {
                try {
                    // setCompoundDrawables does not size the drawable itself, so the bounds are
                    // set from its minimum width and height first.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tv.setCompoundDrawables(drawable, null, null, null)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Scales a tab's text view up to 1.2x when selected and back to 1.0x when not, and swaps its
     * background. The scaleX checks keep a tab that is already in that state from animating again.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?, select: Boolean) {
        if (tab == null) {
            return
        }
        if (tab.customView == null) {
            tab.setCustomView(R.layout.layout_offerwall_tab)
        }
        tab.customView!!.findViewById<TextView>(android.R.id.text1).let {
            it.setTextColor(Color.parseColor("#00000000"))
            if (select) {
                if (it.scaleX <= 1) {
                    // The pivot is set 38 dp down, so the tab grows from that line instead of from
                    // the view's centre.
                    it.pivotY = dpToPx(38f).toFloat()
                    it.animate().scaleX(1.2f)
                    it.animate().scaleY(1.2f)
                }
                it.setBackgroundResource(R.drawable.bg_pvp_se)
            } else {
                it.setBackgroundResource(R.drawable.bg_pvp_se_un)
                if (it.scaleX > 1) {
                    it.pivotY = dpToPx(38f).toFloat()
                    it.animate().scaleX(1.0f)
                    it.animate().scaleY(1.0f)
                }
            }
        }
    }

    /**
     * applyDimension returns a float that toInt truncates: 10 dp at density 2.75 is 27.5, which
     * becomes 27. The fallback uses the system density and adds 0.5 to round, giving 28 for the
     * same input.
     */
    private fun dpToPx(dp: Float): Int {
        return try {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.displayMetrics
            ).toInt()
        } catch (e: Exception) {
            (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        // Reattaching restarts the tick, because onDetachedFromWindow removed it.
        handler.removeMessages(3)
        handler.sendEmptyMessageDelayed(3, 5000L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        handler.removeMessages(3)
    }

    /**
     * Wraps from the last page to the first. With 4 entries maxIndex is 3, so currentIndex 3 goes
     * to 0 and 1 goes to 2. With no entries, maxIndex is -1 and nothing happens.
     */
    private fun scrollToNextPage() {
        val maxIndex = offerwalls.size - 1
        if (maxIndex < 0) {
            return
        }
        val toIndex = if (currentIndex >= maxIndex) {
            0
        } else {
            currentIndex + 1
        }
        binding.pager.setCurrentItem(toIndex, true)
    }

    // Message 3 advances the pager and reschedules itself every 5 seconds
    private class AutoScrollHandler(
        view: StrategyOfferwallView,
    ) : Handler(Looper.getMainLooper()) {

        private val viewRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 3) {
                // The next tick is queued before scrolling; once the view has been collected, the
                // weak reference yields null and the tick does not scroll.
                removeMessages(3)
                sendEmptyMessageDelayed(3, 5000L)
                viewRef.get()?.scrollToNextPage()
            }
        }
    }

    private class OfferwallPagerAdapter(
        private val items: List<CPLOfferwall>,
        private val margin: Int,
    ) : PagerAdapter() {

        /**
         * One cached page view per position. Each is built lazily in instantiateItem and reused
         * when the pager asks for that position again, and the list size set in init is the page
         * count.
         */
        private val views = ArrayList<View?>()

        init {
            views.clear()
            repeat(items.size) {
                views.add(null)
            }
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getPageTitle(position: Int): CharSequence? {
            if (position in 0 until items.size) {
                // Each page title is its position as text, so setupWithViewPager labels the tabs
                // "0", "1" and so on.
                return "$position"
            }
            return super.getPageTitle(position)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val cacheView = views[position]
            val view = cacheView ?: View(container.context)
            // The click listener and background are set only when a position is first built, so a
            // reused view is not configured again.
            if (cacheView == null) {
                views[position] = view
                view.setOnClickListener {
                    onItemClick(position, it)
                }
                when (items[position].name) {
                    "tapjoy" -> {
                        view.setBackgroundResource(R.mipmap.bg_rcmd_offerwall_tapjoy)
                    }

                    "adjoy" -> {
                        view.setBackgroundResource(R.mipmap.bg_rcmd_offerwall_privonor)
                    }

                    "fyber" -> {
                        view.setBackgroundResource(R.mipmap.bg_rcmd_offerwall_fyber)
                    }

                    "privonor" -> {
                        view.setBackgroundResource(R.mipmap.bg_rcmd_offerwall_privonor)
                    }

                    else -> {

                    }
                }
            }
            // A cached view is added back here after destroyItem has removed it from the
            // container.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(views[position])
        }

        private fun onItemClick(position: Int, view: View) {
            // No activity is started when the entry has no name or createIntent returns null.
            val item = items[position]
            val intent = OfferWallActivity.createIntent(
                view.context,
                item.name ?: return,
                item.placement,
            ) ?: return
            view.context.startActivity(intent)
        }

    }
}
