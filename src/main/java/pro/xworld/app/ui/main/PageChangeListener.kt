/*
 * ViewPager page-change listener with all three callbacks empty, so scroll state changes,
 * scrolling and page selection are ignored.
 */
package pro.xworld.app.ui.main

import androidx.viewpager.widget.ViewPager

class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
        }
    }
