package com.xworld.free.welfare.game.app.io

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import pro.xworld.app.offerwall.FyberOfferWallActivity
import pro.xworld.app.offerwall.PrivonorOfferWallActivity
import pro.xworld.app.offerwall.TapjoyOfferWallActivity
import pro.xworld.app.ui.main.AppLibraryFragment
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.recommend.strategy.StrategyOfferwallView
import java.time.Duration

/** J25: the library tab's offer-wall module opens each SDK's wall for the user; the stand-ins offer nothing. */
@RunWith(RobolectricTestRunner::class)
class OfferWallTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        signInWithPages(app)
        ShadowChoreographer.setPaused(true) // frames as the clock moves (by default each frame moved it a frame ahead, and running animations kept the main looper busy)
    }

    private fun allFragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    @Test
    fun j25_eachWallOpensItsSdkForTheUserAndPlacementAndClosesOnNoOffer() {
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        c.newIntent(MainActivity.newIntent(app, "library", -1, null))
        val a = c.get()
        // the module of the backend's config (cplsdk_maintab) on the library tab, its walls loaded for the tab's scene
        val pager = idleFor {
            allFragments(a.supportFragmentManager).firstNotNullOfOrNull { (it as? AppLibraryFragment)?.view }
                ?.let { find(it, StrategyOfferwallView::class.java) }?.let { find(it, ViewPager::class.java) }?.takeIf { (it.adapter?.count ?: 0) > 0 }
        }!!
        // each page of the module taps through to its SDK's screen
        val opened = (0 until pager.adapter!!.count).flatMap { i ->
            pager.setCurrentItem(i, false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame lays the page out
            (0 until pager.childCount).flatMap { pager.getChildAt(it).performClick(); generateSequence { shadowOf(a).nextStartedActivity }.toList() }
        }.filter { it.component!!.className.startsWith("pro.xworld.app.offerwall.") } // not the tab's server pop-up (J32)
            .distinctBy { it.component!!.className }.sortedBy { it.component!!.className.substringAfterLast('.') }
        assertEquals(listOf(FyberOfferWallActivity::class.java, PrivonorOfferWallActivity::class.java, TapjoyOfferWallActivity::class.java).map { it.name },
            opened.map { it.component!!.className })
        val seen = listOf("Fyber" to "offer wall requested for user 100001 with {pub0=fyber_library}: no offers",
            "Privonor" to "no offers for placement privonor_library and user 100001",
            "Tapjoy" to "placement offerwall_library requested for user 100001: no content")
        opened.zip(seen).forEach { (intent, log) ->
            val wall = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java), intent).setup().get()
            assertTrue(ShadowLog.getLogsForTag(log.first).any { it.msg == log.second })
            assertTrue(wall.isFinishing) // the no-offer answer closes the wall's screen
        }
    }

    private fun <V : View> find(v: View, type: Class<V>): V? = if (type.isInstance(v)) type.cast(v) else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }
}
