package com.xworld.free.welfare.game.app.io

import android.animation.AnimationHandler
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.shadows.ShadowDialog
import pro.xworld.app.ui.main.GuideStepCallback
import pro.xworld.app.ui.main.MainFragment
import pro.xworld.app.ui.main.SpritePanelDialog
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.app.ui.web.TransparentWebViewActivity
import pro.xworld.app.ui.splash.DeeplinkRouteActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.webview.XWebView
import java.time.Duration
import pro.xworld.app.UserPrefs
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.web.WebPopActivity
import pro.xworld.app.views.bottomtab.BottomTab
import pro.xworld.app.webview.cacheload.WebViewPool
import stub.server.StubServer

/** Alice signed in, the stand-in backend up and the web pages preloaded, as after the splash. */
internal fun signInWithPages(app: android.app.Application) {
    Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught on ${t.name}"); e.printStackTrace() }
    StubServer.startOnce(8080)
    UserPrefs.getInstance(app).apply { setUserId(100001L); setLogin("google_100001"); setSecret("stub-secret-100001") }
    WebViewPool.getInstance().init(app) // as the splash does before the main page
}

/** J39, J11, J32, J37, J38: the web container, its page bridge and what opens in it. */
@RunWith(RobolectricTestRunner::class)
class WebContainerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        signInWithPages(app)
        // A fresh device each test: the animations an earlier test's pages left running (loading
        // indicators) stay registered on this main thread, and against the new clock their frames
        // kept the main looper busy without end.
        AnimationHandler::class.java.getDeclaredField("sAnimatorHandler").apply { isAccessible = true }.let { (it.get(null) as ThreadLocal<*>).remove() }
    }

    private fun <V : View> views(v: View, type: Class<V>): List<V> = if (type.isInstance(v)) listOf(type.cast(v)) else
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList()

    private fun waitFor(done: () -> Boolean): Boolean = idleFor { if (done()) true else null } == true

    /** Opens [url] in the web container, reports its load as the page engine would, and hands back its page. */
    private fun openPage(url: String): XWebView {
        val intent = ClickWebPageHandler.createWebViewIntent(app, url)!!
        val a = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val page = idleFor { views(a.window.decorView, XWebView::class.java).firstOrNull { it.jsBridges.containsKey("xworld") } }!!
        shadowOf(page).webViewClient.apply { onPageStarted(page, url, null); onPageFinished(page, url) }
        return page
    }

    /** Plays a page's bridge call and gives the reply that reaches [callback]. */
    private fun call(page: XWebView, method: String, params: String, callback: String = "cb"): JsonObject {
        page.jsBridges.getValue("xworld").jsbridge("""{"method":"$method","params":$params,"callback":"$callback"}""")
        val js = idleFor { shadowOf(page).lastEvaluatedJavascript?.takeIf { it.startsWith("$callback(") } }!!
        return JsonParser.parseString(JsonParser.parseString(js.removePrefix("$callback(").removeSuffix(")")).asString).asJsonObject
    }

    @Test
    fun j39_pageCallsReachTheAppAndItsAnswersComeBack() {
        val page = openPage(ClickWebPageHandler.toFullUrl("profile"))
        assertEquals(app.packageName, call(page, "getAccountJson", "{}").getAsJsonObject("data")["package_name"].asString)
        // getEncryptData: the page's base64 url and body are posted through the encrypted client
        val url = Base64.encodeToString("/api/duration/report".toByteArray(), Base64.NO_WRAP)
        val body = Base64.encodeToString("""{"duration":42}""".toByteArray(), Base64.NO_WRAP)
        assertEquals(0, call(page, "getEncryptData", """{"url":"$url","param":"$body"}""", "cb2").getAsJsonObject("data")["code"].asInt)
        assertTrue(StubServer.calls().any { it.startsWith("POST /api/duration/report") && "duration=42" in it })
        // an unknown method is refused
        assertEquals(-404, call(page, "noSuchMethod", "{}", "cb3")["code"].asInt)
        // the page's saved data comes back, a number as a number
        val saved = Base64.encodeToString("""{"level":3}""".toByteArray(), Base64.NO_WRAP)
        assertEquals(0, call(page, "saveUserLocalData", """{"user_data":"$saved"}""", "cb4")["code"].asInt)
        assertEquals(3, call(page, "getUserLocalData", """{"data_key":"level","data_type":2}""", "cb5").getAsJsonObject("data")["data_value"].asInt)
    }

    @Test
    fun j39_otherSitesReachOnlyTheOpenMethods() {
        val page = openPage("https://elsewhere.example/page")
        assertEquals(-403, call(page, "getAccountJson", "{}")["code"].asInt)
        assertEquals(0, call(page, "checkShms", "{}", "cb2")["code"].asInt) // permission 0: any page
    }

    @Test
    fun j38_bindFacebookHandsTheTokenToThePage() {
        val page = openPage(ClickWebPageHandler.toFullUrl("profile/account"))
        val reply = call(page, "bindAccount", """{"type":"bind_facebook"}""").getAsJsonObject("data")
        assertEquals("bind_facebook", reply["type"].asString)
        assertEquals("stub-facebook-alice", reply.getAsJsonObject("data")["accessToken"].asString)
    }

    @Test
    fun j38_bindTwitterRedirectComesBackToThePage() {
        val page = openPage(ClickWebPageHandler.toFullUrl("profile/account"))
        page.jsBridges.getValue("xworld").jsbridge("""{"method":"bindAccount","params":{"type":"bind_twitter"},"callback":"cb"}""")
        val auth = idleFor { shadowOf(page.activity).nextStartedActivity }!!.data!!
        val state = auth.getQueryParameter("state")!!
        // the browser hands the redirect back; the app link goes through the splash and the main page to the bind page
        PreferenceUtils.putBoolean(app, "first_guide_showed", true)
        var next: Intent? = Intent(Intent.ACTION_VIEW, Uri.parse("xworld://resolve?state=$state&code=code-42"))
            .setClass(app, DeeplinkRouteActivity::class.java)
        var bind: XWebView? = null
        while (bind == null && next != null) {
            val a = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            if (a is TransparentWebViewActivity) bind = idleFor { views(a.window.decorView, XWebView::class.java).firstOrNull() }
            else next = idleFor { shadowOf(a).nextStartedActivity }
        }
        val url = shadowOf(bind!!).lastLoadedUrl
        shadowOf(bind).webViewClient.apply { onPageStarted(bind, url, null); onPageFinished(bind, url) }
        val reply = call(bind, "checkCallbackData", "{}").getAsJsonObject("data")
        assertEquals("code-42", reply.getAsJsonObject("data")["code"].asString)
        assertEquals(-1, call(bind, "checkCallbackData", "{}", "cb2")["code"].asInt) // answered once
    }

    @Test
    fun j37_drawerItemsOpenTheirAccountPages() {
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        for ((id, page) in listOf(R.id.tv_achievement to "/honor", R.id.tv_gift_code to "/giftcode", R.id.tv_feedback to "/user/feedback")) {
            a.findViewById<View>(id).performClick()
            val next = idleFor { shadowOf(a).nextStartedActivity }!!
            assertEquals(WebViewActivity::class.java.name, next.component?.className)
            assertEquals(ClickWebPageHandler.toFullUrl(page.removePrefix("/")), next.getStringExtra("link"))
        }
    }

    @Test
    fun j37_aPageWithATitleBarAndNoHistoryOffersCloseNotBack() {
        val url = ClickWebPageHandler.toFullUrl("user/feedback")
        val a = Robolectric.buildActivity(WebViewActivity::class.java, ClickWebPageHandler.createWebViewIntent(app, url, false)!!).setup().get()
        val page = idleFor { views(a.window.decorView, XWebView::class.java).firstOrNull { it.jsBridges.containsKey("xworld") } }!!
        shadowOf(page).setCanGoBack(false) // the first page: nothing to go back to
        shadowOf(page).webViewClient.apply { onPageStarted(page, url, null); onPageFinished(page, url) }
        assertTrue(waitFor { a.findViewById<View>(R.id.btn_back).visibility == View.GONE })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.btn_close).visibility)
    }

    @Test
    fun j11_nftTabShowsThePetPageAndALuckyDropOpens() {
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        tabs(a.window.decorView).first { it.getTitle() == app.getString(R.string.tab_nft) }.performClick()
        val pet = idleFor { views(a.window.decorView, XWebView::class.java).firstOrNull { shadowOf(it).lastLoadedUrl?.contains("petV2") == true } }
        assertTrue(pet != null)
        // the guide step on the home tab opens the sprite panel with the equipped sprite's boxes
        val home = a.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()
        GuideStepCallback(home).onHide()
        val panel = idleFor { (ShadowDialog.getLatestDialog() as? SpritePanelDialog)?.takeIf { it.window!!.decorView.isAttachedToWindow } }!!
        panel.window!!.decorView.dispatchWindowFocusChanged(true) // the system gives the shown dialog the focus
        assertTrue(idleFor { panel.findViewById<View>(R.id.fl_box1).tag } != null)
        panel.findViewById<View>(R.id.fl_box1).performClick()
        val reward = idleFor { shadowOf(a).nextStartedActivity }!!
        assertTrue(reward.getStringExtra("link")!!.contains("type=reward&rewardData="))
        assertTrue(StubServer.calls().any { it.startsWith("POST /api/pet_nft/reclaim_luckydrop") && "luckydrop_id=71" in it })
    }

    private fun tabs(v: View): List<BottomTab> =
        if (v is BottomTab) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { tabs(v.getChildAt(it)) } else emptyList()

    @Test
    fun j32_popOnTabSwitchShowsAndIsReported() {
        ShadowChoreographer.setPaused(true) // frames as the clock moves: the pop-up's running animation kept the main looper busy as its page was set up
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        idleFor { StubServer.calls().lastOrNull { "get_popup" in it }?.takeIf { "location=xworld" in it } }
        tabs(main.get().window.decorView).first { it.getTitle() == app.getString(R.string.tab_game) }.performClick() // the library tab
        val pop = idleFor { shadowOf(main.get()).nextStartedActivity }!!
        assertEquals(WebPopActivity::class.java.name, pop.component?.className)
        assertEquals("https://web-portal.example/en-US/appDialog?type=library", pop.getStringExtra("link"))
        Robolectric.buildActivity(WebPopActivity::class.java, pop).setup()
        assertTrue(waitFor { StubServer.calls().any { "report_popup" in it && "popup_id=502" in it } })
    }
}

/** Runs the main looper, its clock moving as on a device, until [done] gives a value (or until 60 s of wall clock, as a slow machine may need, and 10 s of the device's clock have both passed). */
fun <T> idleFor(done: () -> T?): T? {
    val end = System.currentTimeMillis() + 60_000
    val clockEnd = SystemClock.uptimeMillis() + 10_000
    while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < clockEnd) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()?.let { return it }
        Thread.sleep(50)
    }
    return null
}
