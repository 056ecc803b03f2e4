/*
 * Shows a paged banner carousel with a page indicator that advances on a timer. setBanners
 * installs the adapter, links page selection to the indicator and touches to pausing and resuming
 * the timer, then starts the timer and sets dataLoaded. The timer is a delayed message with what 1
 * on a BannerHandler, and detaching from the window removes it. scrollToNext moves to the
 * following page, wrapping around, only while the view is on screen.
 */
package pro.xworld.app.ui.main

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.StoreBanner
import pro.xworld.app.views.IndicatorView

class HomeBannerViewPager : FrameLayout {

    private lateinit var viewPager: ViewPager
    private lateinit var indicatorView: IndicatorView
    private var adapter: BannerPagerAdapter? = null

    /**
     * Built with this view; the message with what 1 is the only one posted to it or removed from
     * it here.
     */
    private val handler = BannerHandler(this)

    /**
     * Becomes true only at the end of setBanners and is never set back to false here.
     */
    var dataLoaded = false
        private set

    /**
     * Reused by every isVisibleToUser call and cleared before each use.
     */
    private val visibleRect = Rect()


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Must run before any other method, because it assigns the lateinit views; the three-argument
     * constructor calls it.
     */
    fun initViews() {
        inflate(context, R.layout.layout_banner_viewpager, this)
        viewPager = findViewById(R.id.viewpager)
        indicatorView = findViewById(R.id.iv_indicator)
    }

    // Restarts the 5 second auto-scroll timer
    fun startAutoScroll() {
        // Removing first keeps at most one pending message, so repeated calls don't stack timers.
        stopAutoScroll()
        handler.sendEmptyMessageDelayed(1, 5000)
    }

    fun stopAutoScroll() {
        handler.removeMessages(1)
    }

    /**
     * With checkWindow false, as scrollToNext calls it, the window visibility and focus tests are
     * skipped.
     */
    fun isVisibleToUser(checkWindow: Boolean = false): Boolean {
        if (checkWindow) {
            if (windowVisibility != View.VISIBLE) {
                return false
            }
            if (!hasWindowFocus()) {
                return false
            }
        }

        visibleRect.setEmpty()
        // False when no part of this view lies within the visible area.
        if (!getLocalVisibleRect(visibleRect)) {
            return false
        }

        if (visibility == View.VISIBLE) {
            return true
        }

        return false
    }

    fun scrollToNext() {
        if (!isVisibleToUser()) {
            return
        }

        // With no adapter set yet, there is nothing to scroll.
        val adapter = viewPager.adapter ?: return
        val count = adapter.count
        if (count == 0) {
            return
        }
        // Count is non-zero here, since the modulo wraps from the last page back to 0. With 3
        // pages and the current item at 2, the next index is (2 + 1) % 3 = 0.
        val newIndex = (viewPager.currentItem + 1) % count
        viewPager.setCurrentItem(newIndex, true)
    }

    fun setBanners(mediaList: List<StoreBanner>) {
        adapter = BannerPagerAdapter(mediaList)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                indicatorView.setCurrentIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        // Returning false lets the ViewPager still handle the swipe itself.
        viewPager.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE-> {
                    stopAutoScroll()
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    startAutoScroll()
                }
            }

            false
        }

        indicatorView.setCount(mediaList.size)
        indicatorView.setCurrentIndex(0)
        // Hidden when there are zero or one banners, since there is nothing to page between.
        indicatorView.visibility = if (mediaList.size > 1) View.VISIBLE else View.GONE

        startAutoScroll()

        dataLoaded = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending timer message so nothing fires after the view leaves the window.
        stopAutoScroll()
    }

}
