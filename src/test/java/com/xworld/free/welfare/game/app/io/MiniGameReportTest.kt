package com.xworld.free.welfare.game.app.io

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.xworld.app.net.bean.WebData
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.app.webview.XWebView
import stub.server.StubServer
import java.time.Duration

/**
 * J39's mini game in the web container. A class of its own (so a JVM of its own): the game's
 * progress animations that it leaves running kept later tests' main looper busy.
 */
@RunWith(RobolectricTestRunner::class)
class MiniGameReportTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        signInWithPages(app)
    }

    private fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        return done()
    }

    @Test
    fun j39_miniGamePlayTimeIsReported() {
        val data = WebData().apply { url = "https://games.example/play/9001"; innerMiniGame = true; productId = 9001 }
        val a = Robolectric.buildActivity(WebViewActivity::class.java, WebViewActivity.buildIntentFromData(app, data)).setup().get()
        var found: XWebView? = null
        assertTrue(waitFor { found = findPage(a.window.decorView); found != null })
        val page = found!!
        shadowOf(page).webViewClient.apply { onPageStarted(page, data.url, null); onPageFinished(page, data.url) }
        // the first report starts the game's progress; when it is full the play is reported, again
        // each time, until the backend's daily number of paid plays is reached and the tip says so
        assertTrue(waitFor { StubServer.calls().any { it.startsWith("POST /api/duration/report") && "init=true" in it && "product_id=9001" in it } })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val tip = a.findViewById<View>(R.id.wpv_progress).findViewById<TextView>(R.id.tv_guide)
        assertTrue(waitFor { tip.text == app.getString(R.string.tips_today_max) })
        assertEquals(4, StubServer.calls().count { it.startsWith("POST /api/duration/report") && "init=false" in it }) // 3 paid
    }
}

/** The app's page (XWebView) in [v], if one shows there. */
fun findPage(v: View): XWebView? = v as? XWebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findPage(g.getChildAt(it)) } }
