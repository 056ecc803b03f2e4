/*
 * Implements the IIndicator hooks to show a "current/total" page label above a pager. attach adds
 * a white TextView at the top centre. onShow fills in the label and registers a page listener that
 * keeps it current. move pulls the label upward while the content is dragged. fingerRelease either
 * hides the label or animates it back to rest. currentMargin is shared by the drag and release
 * paths, so the release animation starts wherever the drag left the label. Until attach runs,
 * textView is null and every label update is skipped.
 */
package pro.xworld.app.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.welrirel.photopicker.utils.OtherUtils

import net.mikaelzero.mojito.interfaces.IIndicator

/**
 * 当前页数量指示器
 */
class PageCountIndicator(
    private val autoHide: Boolean = false,
    private val listener: IndicatorListener? = null
) : IIndicator {

    interface IndicatorListener

    private var textView: TextView? = null

    private var currentPage = 0

    /**
     * openMargin is the resting top margin and currentMargin is the live one during a drag;
     * createTextView replaces both with 32dp.
     */
    private var openMargin = 10
    private var currentMargin = 10
    private var startOffset = 10
    private var endOffset = 10

    override fun attach(parent: FrameLayout) {
        createTextView(parent)
    }

    private fun createTextView(layout: FrameLayout) {
        openMargin = OtherUtils.dip2px(layout.context, 32f)
        currentMargin = openMargin
        val lp = FrameLayout
            .LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                OtherUtils.dip2px(layout.context, 36f)
            )
        lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        lp.topMargin = openMargin
        textView = TextView(layout.context).apply {
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = lp
            setTextColor(Color.WHITE)
            textSize = 16f
        }
        layout.addView(textView)
    }

    /**
     * hide wins and makes the label GONE at once, without animation. With show, the margin
     * animates from currentMargin back to openMargin, e.g. 60 to 96px over 300ms at density 3.
     * When show is false, both values are 0, so it returns early.
     */
    private fun animateVisibility(show: Boolean, hide: Boolean) {
        val tv = textView ?: return
        val targetValue = if (show) currentMargin else 0
        val endValue = if (show) openMargin else 0    // 显示时是 openMargin，隐藏是 0

        if (hide) {
            tv.visibility = View.GONE
            return
        }

        // 已经在目标高度，无需动画
        if (targetValue == endValue) return

        val params = tv.layoutParams as FrameLayout.LayoutParams?
        ValueAnimator.ofInt(targetValue, endValue).apply {
            addUpdateListener { animation -> applyAnimatedMargin(params, tv, animation) }
            addListener(EmptyAnimatorListener())
            duration = 300
        }.start()
    }

    override fun fingerRelease(show: Boolean, hide: Boolean) {
        animateVisibility(show, hide)
    }

    override fun move(dx: Float, dy: Float) {
        updateMargin(dy)
    }

    override fun onShow(viewPager: ViewPager) {
        textView?.visibility = View.VISIBLE
        val adapter = viewPager.adapter
        if (adapter != null) {
            // The listener keeps the adapter and this indicator, so the total is read from
            // adapter.count on every selection.
            viewPager.addOnPageChangeListener(PageCountListener(adapter, this))
            currentPage = viewPager.currentItem
            textView?.text = "${viewPager.currentItem + 1}/${adapter.count}"
        }
    }
    private class PageCountListener(
        private val pagerAdapter: PagerAdapter,   // adapter 不是 null，可声明为非空
        private val indicator: PageCountIndicator
    ) : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) = Unit

        /**
         * position is zero-based; position 2 of 5 pages shows "3/5".
         */
        override fun onPageSelected(position: Int) {
            indicator.textView?.text = "${position + 1}/${pagerAdapter.count}"
            indicator.currentPage = position
        }

        override fun onPageScrollStateChanged(state: Int) = Unit
    }
    private fun updateMargin(offset: Float) {
        val tv = textView ?: return

        val layoutParams = tv.layoutParams as FrameLayout.LayoutParams?
        // 计算新的top margin偏移
        currentMargin = Math.round(openMargin - offset / 6)
        if (currentMargin > openMargin) {
            currentMargin = openMargin
        }
        layoutParams?.topMargin = currentMargin
        tv.layoutParams = layoutParams
    }

    private class EmptyAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = Unit
    }

    companion object {

        /** 把动画值写进 LayoutParams 并回写到 View */
        private inline fun applyAnimatedMargin(
            lp: FrameLayout.LayoutParams?,
            view: TextView,
            animation: ValueAnimator
        ) {
            // Reassigning layoutParams makes the view lay itself out again with the new margin.
            lp?.topMargin = animation.animatedValue as Int
            view.layoutParams = lp
        }
    }
}
