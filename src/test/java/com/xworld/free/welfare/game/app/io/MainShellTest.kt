package com.xworld.free.welfare.game.app.io

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.main.MainViewModel
import pro.xworld.app.ui.main.RankFragment
import pro.xworld.app.ui.main.SocialTabFragment
import androidx.viewpager.widget.ViewPager
import pro.xworld.app.ui.splash.WelcomeActivity
import pro.xworld.app.ui.main.MiningMissionFragment
import pro.xworld.app.ui.main.MissionFragment
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.webview.cacheload.WebViewPool
import stub.server.StubServer

/** J06-J08: main shell, home mining tab and home sub-pages for a logged-in seed user. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val uncaught = mutableListOf<Throwable>()

    @Before
    fun login() {
        // The analytics SDK's crash handler ends the whole test JVM: a crash on a background thread is
        // printed and kept instead, so the test that caused it fails on its own assertions.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught on ${t.name}"); e.printStackTrace(); uncaught += e }
        StubServer.startOnce(8080)
        // as LoginViewModel stores a login result
        UserPrefs.getInstance(app).apply { setUserId(100001L); setLogin("google_100001"); setSecret("stub-secret-100001") }
    }

    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        return done()
    }

    private fun allFragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    @Test
    fun j06_drawerShowsUserAndShowTabSwitchesTab() {
        WebViewPool.getInstance().init(app) // as the splash does before the main page
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val a = c.get()
        assertTrue(idleUntil { a.findViewById<TextView>(R.id.tv_nickname).text == "Alice" })
        assertEquals("UID: 100001", a.findViewById<TextView>(R.id.tv_uid).text)
        c.newIntent(MainActivity.newIntent(app, "library", -1, null))
        assertEquals("library", a.currentTab)
        assertEquals(1, a.binding.viewPager.currentItem)
        // the shell's staged init (web pages preloaded at about 2.3 s) ends no thread
        val t0 = System.currentTimeMillis()
        idleUntil { uncaught.isNotEmpty() || System.currentTimeMillis() - t0 > 4000 }
        assertEquals(listOf<Throwable>(), uncaught)
    }

    @Test
    fun j34_rankLinkOpensLastWeeksRank() {
        // the splash stores the config's rank toggle; the social tab then has the rank page
        val splash = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertTrue(idleUntil { StorageProvider.getNormalStore().getBoolean("toggle_community_rank") })
        splash.finish()
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        c.newIntent(MainActivity.newIntent(app, "social", -1, "rank_last")) // the in-app route reaches the running main page
        val a = c.get()
        val rank = { allFragments(a.supportFragmentManager).firstOrNull { it is RankFragment }?.view }
        assertTrue(idleUntil { rank()?.findViewById<TextView>(R.id.tv_rank1_name)?.text == "Alice" }) // the most earned first
        assertTrue(StubServer.calls().any { "/earn_rank/rank_list" in it && "time_range=last_week" in it })
        val pager = allFragments(a.supportFragmentManager).first { it is SocialTabFragment }.requireView().findViewById<ViewPager>(R.id.vp_pager)
        assertEquals(3, pager.currentItem) // the rank page, last of the four
    }

    @Test
    fun j08_missionPageFollowsUserField() {
        DeviceInfo.setReviewEnabled(false) // as the splash stores the backend's shms sign "0"
        StorageProvider.getNormalStore().putInt("user_field", 3)
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        assertTrue(idleUntil { allFragments(a.supportFragmentManager).any { it.javaClass == MissionFragment::class.java } })
        assertTrue(allFragments(a.supportFragmentManager).none { it is MiningMissionFragment })
    }

    /** Alice's BUILD as the backend reports it. */
    private fun build(): Double {
        val main = MainViewModel(app)
        val job = main.launchQueryAsset()
        idleUntil { job.isCompleted }
        return main.getAssetInfo().value!!.userAsset!!.build!!.toDouble()
    }

    /** The home tab once the mining ring shows collectable coins (its badge). */
    private fun homeWithCoins(): MainActivity {
        StorageProvider.getNormalStore().putLong("last_usage_report", System.currentTimeMillis() / 1000 - 600) // 10 minutes mined
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        assertTrue(idleUntil { a.findViewById<TextView>(R.id.tv_usage_count).text.isNotEmpty() })
        return a
    }

    @Test
    fun j07_collectTapRaisesReportedBuild() {
        val before = build()
        val a = homeWithCoins() // Alice's wallet: the backend lists it and knows its Drive backup
        val badge = a.findViewById<TextView>(R.id.tv_usage_count).text.toString()
        // no pay password stored yet: the tap asks for one and collects nothing
        a.findViewById<android.view.View>(R.id.ll_time).performClick()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().dismiss()
        assertEquals(badge, a.findViewById<TextView>(R.id.tv_usage_count).text.toString())
        // with the password the wallet page stores, the tap collects a coin into BUILD
        StorageProvider.getH5Store().putString("store_local_password_100001", "stub-local-password")
        a.findViewById<android.view.View>(R.id.ll_time).performClick()
        assertTrue(idleUntil { a.findViewById<TextView>(R.id.tv_usage_count).text.toString() != badge })
        assertTrue(idleUntil { build() > before })
    }
}
