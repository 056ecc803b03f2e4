/*
 * Implements ViewPager's page-change callbacks with empty bodies, so registering it reacts to no
 * scroll, selection or scroll-state event.
 */
package pro.xworld.app.ui.recommend

import androidx.viewpager.widget.ViewPager

class PageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
