package com.xworld.free.welfare.game.app.io

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Looper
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
import android.view.View
import android.view.ViewGroup
import android.util.Base64
import com.google.gson.JsonParser
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.webview.XWebView
import android.widget.TextView
import pro.xworld.app.notify.NotificationActivity
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.web.WebViewActivity
import java.time.Duration
import android.app.Activity
import android.net.Uri
import pro.xworld.app.UserPrefs
import pro.xworld.app.ui.splash.DeeplinkRouteActivity
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider
import stub.server.StubServer
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import android.os.SystemClock
import java.util.zip.GZIPInputStream

/** J30, J31, J33, J35: pushes and notifications, deep links and attribution, the update dialog, daily rewards. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        signInWithPages(app)
        ShadowChoreographer.setPaused(true) // frames as the clock moves (by default each frame moved it a frame ahead, and running animations kept the main looper busy)
    }

    /** Runs the main looper, its clock moving as on a device, and starts the services the app asks for, as the system would. */
    private fun <T> idleFor(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).nextStartedService?.let { started ->
                val name = app.packageManager.resolveService(started, 0)?.serviceInfo?.name ?: return@let // not one of the manifest's
                Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), started).create().startCommand(0, 1)
            }
            done()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun j30_pushBecomesANotificationWhoseTapOpensItsPage() {
        // Google Play services deliver a message to the app's push receiver
        val push = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName).addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            .putExtra("google.message_id", "0:1").putExtra("title", "Gift").putExtra("text", "A gift waits").putExtra("pmute", "1")
            .putExtra("link", "https://www.example.com/gift")
        app.sendBroadcast(push)
        val manager = app.getSystemService(NotificationManager::class.java)
        val posted = idleFor { shadowOf(manager).allNotifications.firstOrNull() }!!
        assertEquals("Gift", posted.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(posted.channelId).importance) // pmute 1: the quiet channel
        // the tap: through the notification page to the main page, which opens the message's link
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, tap.component!!.className)
        val main = shadowOf(Robolectric.buildActivity(NotificationActivity::class.java, tap).setup().get()).nextStartedActivity
        val page = shadowOf(Robolectric.buildActivity(MainActivity::class.java, main).setup().get()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.extras.toString().contains("https://www.example.com/gift"))
    }

    @Test
    fun j30_theNotificationPromptShowsOnTheNextStartOnceInItsDays() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false) // not allowed yet
        val prompts = { ShadowDialog.getShownDialogs().filter { it.isShowing && it.findViewById<View>(R.id.iv_bg) != null && it.findViewById<View>(R.id.tv_content) != null } }
        val store = StorageProvider.getNormalStore().apply { remove("show_notification_first"); remove("check_notification_day") } // never asked
        store.putInt("show_notification_delay", 2) // minutes, from the backend's config
        val start = { key: String -> // a start of the app, until its check is done and the longest delay is past
            Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
                .also { idleFor { store.contains(key).takeIf { it } }; Thread.sleep(300); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)) }
        }
        start("show_notification_first").also { assertTrue(prompts().isEmpty()) }.pause().stop().destroy() // the first start after the sign-in asks nothing
        val main = start("check_notification_day")
        prompts().single().findViewById<View>(R.id.tv_cancel).performClick()
        main.pause().stop().destroy()
        start("check_notification_day")
        assertTrue(prompts().isEmpty()) // asked today: not again
    }

    @Test
    fun j30_j40_anInstalledAppIsLookedUpAndTheSignatureCheckReports() {
        // a new process: WorkManager's instance of an earlier test's application goes with it
        listOf("sDelegatedInstance", "sDefaultInstance").forEach { WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        // the app's configuration on the device's clock, which Robolectric moves (WorkManager's default clock is the JVM's)
        val boot = System.currentTimeMillis() - SystemClock.uptimeMillis()
        WorkManager.initialize(app, Configuration.Builder((app as Configuration.Provider).workManagerConfiguration).setClock { boot + SystemClock.uptimeMillis() }.build())
        val device = Device(app) // on a connected network
        StorageProvider.getNormalStore().putBoolean("check_qm", true) // the backend's config turns the signature check on
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        device.install("com.example.partner.game1") // the package-added broadcast starts the app's BroadcastWorker
        assertTrue(idleFor { StubServer.calls().firstOrNull { it.startsWith("POST /api/recent_taken") } } != null)
        // a minute on, NormalWorker finds this APK's signature off the list: it reports, and the app closes; Sensors Data
        // uploads the report within its 15 s interval (the clock moves a second a step, while the work runs in real time)
        val long = { done: () -> Boolean -> (1..200).any { done() || false.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(50) } } }
        assertTrue(long { main.isFinishing })
        val events = { call: String -> // the upload's data_list: base64 of the gzipped events
            val data = Base64.decode(call.substringAfter("data_list=").substringBefore(',').substringBefore('}'), Base64.DEFAULT)
            String(GZIPInputStream(data.inputStream()).readBytes())
        }
        assertTrue(long { StubServer.calls().filter { it.startsWith("POST /sa ") }.map(events).any { "sig_sh" in it } })
    }

    /** Delivers [link] as Android does and follows the screens it starts to the page it opens. */
    private fun opened(link: String): Intent {
        var next = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, DeeplinkRouteActivity::class.java)
        while (next.component!!.className != WebViewActivity::class.java.name && next.action != "action.show_tab") {
            val a = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            next = idleFor { shadowOf(a).nextStartedActivity }!!
        }
        return next
    }

    @Test
    fun j31_eachKindOfLinkReachesItsPage() {
        PreferenceUtils.putBoolean(app, "first_guide_showed", true)
        val product = opened("xworld://resolve/product/9003?adset=ad1").getStringExtra("link")!!
        assertTrue(product, product.startsWith(ClickWebPageHandler.toFullUrl("task/product?from=app_link&productId=9003")) && "adset=ad1" in product)
        val campaign = opened("https://links.example/campaign/9001_7").getStringExtra("link")!!
        assertTrue(campaign, campaign.startsWith(ClickWebPageHandler.toFullUrl("task/welfare?productId=9001&campId=7")))
        val normal = opened("xworld://resolve/normal?link=%2Fprofile&adset=ad2").getStringExtra("link")!!
        assertTrue(normal, normal.startsWith(ClickWebPageHandler.toFullUrl("profile")) && "adset=ad2" in normal)
        val route = opened("xworld://resolve/normal?link=" + Uri.encode("xworld://home?tab=social&extra=x")) // an in-app route
        assertEquals("social" to "x", route.getStringExtra("extra.tab") to route.getStringExtra("extra.tab_extra"))
    }

    @Test
    fun j31_aDeferredLinkIsReportedAndReplayedAfterTheLogin() {
        UserPrefs.getInstance(app).setUserId(0L) // a fresh install: nobody signed in when AppsFlyer answers
        deliverDeferredLink(mapOf("af_status" to "Non-organic", "campaign" to "PRODUCT_9003-CAMPAIGN_7", "af_adset" to "spring"))
        assertTrue(idleFor { StubServer.calls().firstOrNull { it.startsWith("POST /api/report_deeplink") && "PRODUCT_9003" in it } } != null)
        signInWithPages(app)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val page = idleFor { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == WebViewActivity::class.java.name } }!!
        val link = page.getStringExtra("link")!!
        assertTrue(link, link.startsWith(ClickWebPageHandler.toFullUrl("task/welfare?productId=9003&campId=7")) && "adset=spring" in link)
    }

    @Test
    fun j33_aForcedUpdateShowsTheDialogThatOnlyOpensTheLink() {
        // the backend has a release newer than this app, below which it no longer serves
        System.setProperty("stub.upgrade.latest", "3.2.0")
        System.setProperty("stub.upgrade.min", "3.2.0")
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
            val dialog = idleFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tv_sure) != null } }!!
            assertEquals("New version", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
            dialog.findViewById<View>(R.id.tv_sure).performClick()
            assertEquals("https://app.example/download", idleFor { shadowOf(main).nextStartedActivity }!!.getStringExtra("link"))
            assertTrue(dialog.isShowing) // forced: it stays
        } finally {
            System.clearProperty("stub.upgrade.latest")
            System.clearProperty("stub.upgrade.min")
        }
    }

    @Test
    fun j35_aTaskPageClaimsADailyRewardOnce() {
        val intent = ClickWebPageHandler.createWebViewIntent(app, ClickWebPageHandler.toFullUrl("task/daily"))!!
        val a = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val page = idleFor { pages(a.window.decorView).firstOrNull { it.jsBridges.containsKey("xworld") } }!!
        shadowOf(page).webViewClient.onPageFinished(page, page.url)
        // the page posts through the app's encrypted client (getEncryptData: base64 path and body)
        var n = 0
        val post = { path: String, body: String ->
            val b64 = { t: String -> Base64.encodeToString(t.toByteArray(), Base64.NO_WRAP) }
            val cb = "cb${++n}"
            page.jsBridges.getValue("xworld").jsbridge("""{"method":"getEncryptData","params":{"url":"${b64(path)}","param":"${b64(body)}"},"callback":"$cb"}""")
            val js = idleFor { shadowOf(page).lastEvaluatedJavascript?.takeIf { it.startsWith("$cb(") } }!!
            JsonParser.parseString(JsonParser.parseString(js.removePrefix("$cb(").removeSuffix(")")).asString).asJsonObject.getAsJsonObject("data")
        }
        val state = { // the answer's data comes back base64 in "result"
            val info = String(Base64.decode(post("/api/get_daily_duration_info", """{"product_id":9002}""")["result"].asString, Base64.DEFAULT))
            JsonParser.parseString(info).asJsonObject.getAsJsonArray("items")[0].asJsonObject["state"].asInt
        }
        assertEquals(1, state()) // played long enough: claimable
        assertEquals(0, post("/api/reclaim_daily_duration", """{"product_id":9002,"duration_task_id":3}""")["code"].asInt)
        assertEquals(2, state()) // claimed
        assertTrue(post("/api/reclaim_daily_duration", """{"product_id":9002,"duration_task_id":3}""")["code"].asInt != 0) // not twice
    }

    private fun pages(v: View): List<XWebView> = if (v is XWebView) listOf(v) else
        if (v is ViewGroup) (0 until v.childCount).flatMap { pages(v.getChildAt(it)) } else emptyList()
}
