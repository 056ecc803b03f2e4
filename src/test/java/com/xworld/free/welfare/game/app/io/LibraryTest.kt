package com.xworld.free.welfare.game.app.io

import android.animation.AnimationHandler
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.shadows.ShadowChoreographer
import pro.xworld.app.ui.main.AppLibraryFragment
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.main.RecentlyAppActivity
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.app.utils.ClickWebPageHandler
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
    fun j10_recentAppsOfTheHomeCardOpenTheListOfUsedApps() {
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        idleFor { a.findViewById<View>(R.id.ov_app)?.takeIf { it.hasOnClickListeners() } }!!.performClick()
        val next = idleFor { shadowOf(a).nextStartedActivity }!!
        assertEquals(RecentlyAppActivity::class.java.name, next.component?.className)
        val recent = Robolectric.buildActivity(RecentlyAppActivity::class.java, next).setup().get()
        // Alice's used web games; her partner app is not installed here, so it is left out
        assertTrue(idleFor { listOf("Word Garden", "Tile Match").all { label(recent.window.decorView, it) != null }.takeIf { it } } == true)
        assertEquals(null, label(recent.window.decorView, "Puzzle Quest"))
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

    private fun allWebViews(v: View): List<XWebView> = if (v is XWebView) listOf(v) else
        if (v is ViewGroup) (0 until v.childCount).flatMap { allWebViews(v.getChildAt(it)) } else emptyList()
}
