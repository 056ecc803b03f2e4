package com.xworld.free.welfare.game.app.io

import android.animation.AnimationHandler
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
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
import pro.xworld.app.DeviceInfo
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.ui.main.AppLibraryFragment
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.main.ProductListAdapter
import pro.xworld.app.ui.main.RecentlyAppActivity
import pro.xworld.app.ui.recommend.RecommendView
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.RemoteConfig
import pro.xworld.app.webview.XWebView
import stub.server.StubServer
import java.time.Duration

/** J09, J10, J16: the library tab's recommend modules, the recently used apps, product pages. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        signInWithPages(app)
        AnimationHandler::class.java.getDeclaredField("sAnimatorHandler").apply { isAccessible = true }.let { (it.get(null) as ThreadLocal<*>).remove() }
        ShadowChoreographer.setPaused(true) // frames as the clock moves (by default each frame moved it a frame ahead, and running animations kept the main looper busy)
    }

    private fun allFragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    /** The shown label [text] under [v]. */
    private fun label(v: View?, text: String): TextView? = when {
        v is TextView && v.isShown && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { label(v.getChildAt(it), text) }
        else -> null
    }

    /** Taps the item that shows [label], as a user taps its title. */
    private fun tap(label: View) = generateSequence(label) { it.parent as? View }.first { it.isClickable }.performClick()

    @Test
    fun j09_libraryShowsTheConfiguredModulesAndAnItemOpensItsProductPage() {
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        c.newIntent(MainActivity.newIntent(app, "library", -1, null))
        val a = c.get()
        val library = { allFragments(a.supportFragmentManager).firstOrNull { it is AppLibraryFragment }?.view }
        // each module of the backend's config under its title, filled with its products, the last as the list
        val shown = idleFor { library()?.takeIf { v -> listOf("High BUILD", "Recommended", "All games", "Cube Runner").all { label(v, it) != null } } }
        assertTrue(shown != null)
        assertTrue(StubServer.calls().any { "/api/rcmd/get_rcmd_config" in it && "current_scene=app_tab_setting" in it })
        tap(label(library(), "Word Garden")!!)
        val page = idleFor { shadowOf(a).nextStartedActivity }!!
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra("link")!!.startsWith("https://web-portal.example/en-US/task/product?") && "productId=9003" in page.getStringExtra("link")!!)
    }

    @Test
    fun j09_everyModuleKindOfTheConfigShowsItsItemsAndTheirTapsAndAllOpenTheirPages() {
        DeviceInfo.setReviewEnabled(false) // as the splash stores the backend's shms: not in review, so "all" shows
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        c.newIntent(MainActivity.newIntent(app, "library", -1, null))
        val a = c.get()
        // each kind (the offer walls turn their pages: OfferWallTest): a label that one of its items shows, the page its
        // tap opens, the page its "all" opens (null: none shown)
        val kinds = mapOf(
            "rcmd_strategy_high_build" to Triple("Puzzle Quest", "productId=9001", "strategy=rcmd_strategy_high_build&title=High BUILD"),
            "rcmd_strategy_recommend" to Triple("Cube Runner", "task/welfare?productId=9005", "strategy=rcmd_strategy_recommend"),
            "rcmd_strategy_editor" to Triple("Word Garden", "task/detailsV2?from=deeplink&taskId=9003&title=Word Garden", null),
            "rcmd_strategy_collection_snapshot" to Triple("Space Racer", "taskId=9002&title=Space Racer", "/task/rank"),
            "logic_rcmd_foryou_v3" to Triple("Cube Runner", "taskId=9005&title=Cube Runner", "strategy=logic_rcmd_foryou_v3"),
            "logic_rcmd_h5" to Triple("Tile Match", "https://games.example/tile-match?", "/task/rank/detail?id=1"),
            "rcmd_strategy_stake" to Triple("Puzzle Quest", "taskId=9001&title=Puzzle Quest", "/voteV2"),
            "rcmd_strategy_applist_ad" to Triple("Space Racer", "task/welfare?productId=9002", "strategy=rcmd_strategy_applist_ad"),
            "recommend_strategy_luckydrop" to Triple("Daily apps", "/luckydrop", "/luckydrop"),
            "recommend_strategy_xsports" to Triple("Space Racer", "https://store.example/app/9002", "/pvp?from=appHome"),
            "rcmd_strategy_collection_list" to Triple("Fast and fun", "/task/rank/detail?id=2", "/task/rank"),
            "rcmd_strategy_app_charts" to Triple("Arcade", "strategy=rcmd_strategy_chart_arcade", "/task/rank"),
            "rcmd_strategy_web3" to Triple("Tile Match", "task/welfare?productId=9004", "strategy=rcmd_strategy_web3"),
            "rcmd_strategy_latest_discount" to Triple("-20%", "/task/recharge?gameId=9002&mchId=VG9002", RemoteConfig.getPropStoreUrl()))
        val strategy = RecommendView::class.java.getDeclaredField("rcmdConfig").apply { isAccessible = true }
        val modules = { v: View? -> tree(v).filterIsInstance<RecommendView>().associateBy { (strategy.get(it) as RcmdConfig).strategy } }
        val library = { allFragments(a.supportFragmentManager).firstOrNull { it is AppLibraryFragment }?.view }
        val missing = { m: Map<String?, RecommendView> -> kinds.filter { (k, t) -> m[k]?.let { label(it, t.first) } == null }.keys }
        val shown = idleFor { modules(library()).takeIf { missing(it).isEmpty() } }
        val texts = { v: View -> tree(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text } }
        modules(library()).let { m -> assertEquals(m.mapValues { texts(it.value) }.toString(), emptySet<String>(), missing(m)) }
        val opened = { idleFor { shadowOf(a).nextStartedActivity }?.let { it.getStringExtra("link") ?: it.data.toString() } }
        for ((kind, t) in kinds) {
            val module = shown!!.getValue(kind)
            module.findViewById<ViewGroup>(R.id.apps)?.let { assertEquals(5, it.childCount) } // the lottery's apps, under its title
            tap(module.findViewById(R.id.apps) ?: label(module, t.first)!!)
            opened().let { assertTrue("$kind item opened $it", it?.contains(t.second) == true) }
            val all = tree(module).firstOrNull { it.id == R.id.all && it.isShown }
            assertEquals(kind, t.third != null, all != null)
            t.third?.let { page -> all!!.performClick(); opened().let { assertTrue("$kind all opened $it", it?.contains(page) == true) } }
        }
    }

    @Test
    fun j10_recentAppsOfTheHomeCardOpenTheListOfUsedApps() {
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        idleFor { a.findViewById<View>(R.id.ov_app)?.takeIf { it.hasOnClickListeners() } }!!.performClick()
        val next = idleFor { shadowOf(a).nextStartedActivity }!!
        assertEquals(RecentlyAppActivity::class.java.name, next.component?.className)
        val recent = Robolectric.buildActivity(RecentlyAppActivity::class.java, next).setup().get()
        // Alice's used web games; her partner app is not installed here, so it is left out
        assertTrue(idleFor { listOf("Word Garden", "Tile Match").all { label(recent.window.decorView, it) != null }.takeIf { it } } == true)
        assertEquals(null, label(recent.window.decorView, "Puzzle Quest"))
        // a new list in which only a product's claimable count changed shows that count on its badge
        val apps = recent.findViewById<RecyclerView>(R.id.recycler_view).adapter as ProductListAdapter
        apps.submitList(apps.currentList.map { if (it.title == "Word Garden") it.copy(durationCanReclaimCnt = 2) else it })
        val badge = { (label(recent.window.decorView, "Word Garden")!!.parent as View).findViewById<TextView>(R.id.tv_status) }
        assertEquals("2", idleFor { badge().takeIf { it.isShown }?.text?.toString() })
    }

    @Test
    fun j16_productLinkOfAPageResolvesThroughTheBackend() {
        val intent = ClickWebPageHandler.createWebViewIntent(app, ClickWebPageHandler.toFullUrl("task/rank"))!!
        val a = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val page = idleFor { allWebViews(a.window.decorView).firstOrNull { it.jsBridges.containsKey("xworld") } }!!
        val url = shadowOf(page).lastLoadedUrl
        shadowOf(page).webViewClient.apply { onPageStarted(page, url, null); onPageFinished(page, url) }
        // a web game opens in the web container with its own link; the open is reported
        page.jsBridges.getValue("xworld").jsbridge("""{"method":"openProduct","params":{"pid":"9003"},"callback":"cb"}""")
        val game = idleFor { shadowOf(a).nextStartedActivity }!!
        assertEquals(WebViewActivity::class.java.name, game.component?.className)
        assertEquals("https://games.example/word-garden", game.getStringExtra("link")!!.substringBefore('?'))
        assertTrue(idleFor { StubServer.calls().firstOrNull { "/api/report_data/report" in it && "user_open_product" in it } } != null)
        // an app that is not installed: its store page, as it is
        page.jsBridges.getValue("xworld").jsbridge("""{"method":"openProduct","params":{"pid":"9005"},"callback":"cb2"}""")
        assertEquals("https://store.example/app/9005", idleFor { shadowOf(a).nextStartedActivity }!!.getStringExtra("link"))
    }

    /** [v] and every view under it. */
    private fun tree(v: View?): List<View> = listOfNotNull(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { tree(g.getChildAt(it)) } } ?: emptyList())

    private fun allWebViews(v: View): List<XWebView> = if (v is XWebView) listOf(v) else
        if (v is ViewGroup) (0 until v.childCount).flatMap { allWebViews(v.getChildAt(it)) } else emptyList()
}
