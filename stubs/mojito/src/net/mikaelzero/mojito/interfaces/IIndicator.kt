// Stand-in for Mojito's page indicator hook (net.mikaelzero.mojito.interfaces.IIndicator).
package net.mikaelzero.mojito.interfaces

import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

interface IIndicator {
    fun attach(parent: FrameLayout)

    fun onShow(viewPager: ViewPager)

    fun move(dx: Float, dy: Float)

    fun fingerRelease(show: Boolean, hide: Boolean)
}
