/*
 * Builds the recommend module's offer-wall view inside a bare host activity, finds its ViewPager,
 * and clicks every child on every page, collecting the activities each click starts. The started
 * intents are made unique per target class and sorted by simple class name. Each one is then
 * launched with its own intent. For each wall, the test checks one exact log line under the SDK's
 * tag and that the screen is finishing.
 */
package com.xworld.free.welfare.game.app.io

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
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
import org.robolectric.shadows.ShadowLog
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.offerwall.FyberOfferWallActivity
import pro.xworld.app.offerwall.PrivonorOfferWallActivity
import pro.xworld.app.offerwall.TapjoyOfferWallActivity
import pro.xworld.app.ui.recommend.strategy.StrategyOfferwallView
import java.time.Duration

/** J25: the recommend module's offer walls open each SDK's wall for the user; the stand-ins offer nothing. */
@RunWith(RobolectricTestRunner::class)
class OfferWallTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() = signInWithPages(app)

    @Test
    fun j25_eachWallOpensItsSdkForTheUserAndPlacementAndClosesOnNoOffer() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // the module's body, as RecommendView adds it for this strategy, loading the library tab's scene
        val module = StrategyOfferwallView(host, RcmdConfig(strategy = "cplsdk_maintab", title = "Offer walls"))
        host.setContentView(module)
        module.performAction("app_tab_setting", null)
        val pager = idleFor { pager(module)?.takeIf { (it.adapter?.count ?: 0) > 0 } }!!
        // each page of the module taps through to its SDK's screen
        val opened = (0 until pager.adapter!!.count).flatMap { i ->
            pager.setCurrentItem(i, false)
            // setCurrentItem with smoothScroll false switches pages at once, and idling lets the
            // pager lay out that item's children before they are clicked.
            shadowOf(Looper.getMainLooper()).idle()
            (0 until pager.childCount).mapNotNull { pager.getChildAt(it).performClick(); shadowOf(host).nextStartedActivity }
        }.distinctBy { it.component!!.className }.sortedBy { it.component!!.className.substringAfterLast('.') }
        // Sorting by simple name gives Fyber, Privonor, Tapjoy, the same order as the pairs in
        // seen below, which the zip relies on.
        assertEquals(listOf(FyberOfferWallActivity::class.java, PrivonorOfferWallActivity::class.java, TapjoyOfferWallActivity::class.java).map { it.name },
            opened.map { it.component!!.className })
        val seen = listOf("Fyber" to "offer wall requested for user 100001 with {pub0=fyber_library}: no offers",
            "Privonor" to "no offers for placement privonor_library and user 100001",
            "Tapjoy" to "placement offerwall_library requested for user 100001: no content")
        // zip pairs by position and stops at the shorter list, so the three-element check above
        // ensures no wall is skipped.
        opened.zip(seen).forEach { (intent, log) ->
            val wall = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java), intent).setup().get()
            // The message must match the whole logged text, not just contain it.
            assertTrue(ShadowLog.getLogsForTag(log.first).any { it.msg == log.second })
            assertTrue(wall.isFinishing) // the no-offer answer closes the wall's screen
        }
    }

    /**
     * Depth-first search that also tests v itself and returns the first ViewPager found, or null
     * if the tree has none.
     */
    private fun pager(v: View): ViewPager? = v as? ViewPager ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { pager(g.getChildAt(it)) } }
}
