/*
 * ViewPager page-change listener that ignores every scroll, selection and scroll-state event,
 * because all three callbacks have empty bodies.
 */
package pro.xworld.app.ui.main

import androidx.viewpager.widget.ViewPager

class EmptyPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
