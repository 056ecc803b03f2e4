package com.xworld.free.welfare.game.app.io

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.children
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.xworld.app.net.normal.BackendOverride
import pro.xworld.app.UserPrefs
import pro.xworld.app.pay.XWorldPayActivity
import pro.xworld.app.ui.guideui.HomeGuideActivity
import pro.xworld.app.ui.guideui.PermissionGuideActivity
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.ui.splash.WelcomeActivity
import stub.server.StubServer
import java.net.ServerSocket
import java.time.Duration

/** J01: the launcher routes a first run to the home guide, a stored user past the login, a pay link to pay, and offers a retry when the backend does not answer. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before
    fun freshInstall() {
        UserPrefs.instance = null // the static still holds a former test's app
    }

    private fun launch(link: String? = null): Activity {
        val app = RuntimeEnvironment.getApplication()
        val start = if (link == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, WelcomeActivity::class.java) // as the manifest's filter delivers it
        return Robolectric.buildActivity(WelcomeActivity::class.java, start).setup().get()
    }

    private fun idleUntil(ms: Long = 60_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the clock moves as on a device
        }
    }

    /** Points backend_override at 127.0.0.1:[port] for one test (8080 may be held by another run). */
    private fun <T> backendAt(port: Int, body: () -> T): T {
        val cls = BackendOverride::class.java
        cls.getDeclaredField("target").apply { isAccessible = true }.set(null, "http://127.0.0.1:$port".toHttpUrl())
        val read = cls.getDeclaredField("read").apply { isAccessible = true }
        read.set(null, true)
        try { return body() } finally { read.set(null, false) }
    }

    /** Launches the splash against the stand-in, lets its pop page (shown once per viewer) load and its countdown run out; the page it starts. */
    private fun routeFromSplash(link: String? = null): String? {
        StubServer.startOnce(8080)
        val splash = launch(link)
        val loaded = mutableSetOf<WebView>()
        idleUntil {
            // No page engine runs here: the pop page reports its load to the client the app set, as the engine would.
            splash.findViewById<ViewGroup>(R.id.fl_container).children.filterIsInstance<WebView>().filter { loaded.add(it) }.forEach { web ->
                val url = shadowOf(web).lastLoadedUrl
                shadowOf(web).webViewClient.apply { onPageStarted(web, url, null); onPageFinished(web, url) }
                assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.tv_skip).visibility)
            }
            shadowOf(splash).peekNextStartedActivity() != null
        }
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun firstRunRoutesToHomeGuide() {
        assertEquals(HomeGuideActivity::class.java.name, routeFromSplash())
    }

    @Test
    fun laterStartWithStoredUserSkipsGuideAndLogin() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceUtils.putBoolean(app, "first_guide_showed", true)
        UserPrefs.getInstance(app).apply { setUserId(100001L); setLogin("stub_100001"); setSecret("stub-secret-100001") }
        // usage access as on a fresh install (not granted): the permission guide comes before the main page
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_DEFAULT)
        assertEquals(PermissionGuideActivity::class.java.name, routeFromSplash())
    }

    @Test
    fun payLinkOfStoredUserGoesBeforeTheGuide() {
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).apply { setUserId(100001L); setSecret("stub-secret-100001") }
        assertEquals(XWorldPayActivity::class.java.name, routeFromSplash("xworld://pro.xworld.app/pay?order=1"))
    }

    @Test
    fun backendDownShowsRetryAndStays() {
        backendAt(ServerSocket(0).use { it.localPort }) {
            val splash = launch()
            val retry = splash.findViewById<View>(R.id.btn_retry)
            idleUntil { retry.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, retry.visibility)
            assertNull(shadowOf(splash).nextStartedActivity)
        }
    }
}
