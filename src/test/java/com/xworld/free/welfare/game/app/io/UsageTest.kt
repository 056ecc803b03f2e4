package com.xworld.free.welfare.game.app.io

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.setting.SettingActivity
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.webview.XWebView
import stub.server.StubServer
import java.time.Duration

/** J36, J27, J28: the float-window setting, a partner app's usage window and an arena capture task. */
@RunWith(RobolectricTestRunner::class)
class UsageTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        signInWithPages(app)
    }

    private fun <V : View> views(v: View, type: Class<V>): List<V> = if (type.isInstance(v)) listOf(type.cast(v)) else
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList()

    /** Opens [url] in the web container, reports its load as the page engine would, and hands back its page. */
    private fun openPage(url: String): XWebView {
        val a = Robolectric.buildActivity(WebViewActivity::class.java, ClickWebPageHandler.createWebViewIntent(app, url)!!).setup().get()
        val page = idleFor { views(a.window.decorView, XWebView::class.java).firstOrNull { it.jsBridges.containsKey("xworld") } }!!
        shadowOf(page).webViewClient.apply { onPageStarted(page, url, null); onPageFinished(page, url) }
        return page
    }

    /** Plays a page's bridge call and gives the reply that reaches [callback]. */
    private fun call(page: XWebView, method: String, params: String, callback: String = "cb"): JsonObject {
        page.jsBridges.getValue("xworld").jsbridge("""{"method":"$method","params":$params,"callback":"$callback"}""")
        return reply(page, callback)
    }

    private fun reply(page: XWebView, callback: String): JsonObject {
        val js = idleFor { shadowOf(page).lastEvaluatedJavascript?.takeIf { it.startsWith("$callback(") } }!!
        return JsonParser.parseString(JsonParser.parseString(js.removePrefix("$callback(").removeSuffix(")")).asString).asJsonObject
    }

    /** The system's page or the other app that [a] started, played by [device]; back on [a] after it. */
    private fun otherApp(device: Device, a: android.app.Activity): Intent {
        val started = idleFor { shadowOf(a).nextStartedActivity }!!
        val target = started.component ?: app.packageManager.resolveActivity(started, 0)!!.activityInfo.let { ComponentName(it.packageName, it.name) }
        val (code, data) = device.otherApp(started, target) { 0 }
        runCatching { shadowOf(a).receiveResult(started, code, data) }
        return started
    }

    @Test
    fun j36_floatWindowSwitchShowsTheGrantsAndLeadsToTheSystemPage() {
        val device = Device(app)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.findViewById<View>(R.id.tv_set_up).performClick()
        val setting = Robolectric.buildActivity(SettingActivity::class.java, idleFor { shadowOf(main).nextStartedActivity }!!).setup()
        assertTrue(setting.get().findViewById<ToggleButton>(R.id.tb_switch_window).isChecked)
        // on: the tap asks to turn the grants off, then opens the system's page for it
        setting.get().findViewById<View>(R.id.view_switch_window).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, otherApp(device, setting.get()).action)
        setting.pause().stop().restart().resume() // back from the page where the user turned the app's switch off
        assertFalse(setting.get().findViewById<ToggleButton>(R.id.tb_switch_window).isChecked)
    }

    @Test
    fun j27_openAppTaskPlaysThePartnerAppUnderTheFloatWindowAndReports() {
        val device = Device(app, listOf("com.example.partner.game1"), playMs = 8_000)
        val page = openPage(ClickWebPageHandler.toFullUrl("task"))
        val params = """{"packageName":"com.example.partner.game1","product_id":9001,"main_task_id":5,"user_id":100001,"username":"Alice"}"""
        assertEquals(0, call(page, "openAppTask", params)["code"].asInt)
        device.runServices()
        // the service launches the partner app; over it the timer window, and a coin pop-up per paid minute event
        assertEquals("com.example.partner.game1", otherApp(device, page.activity).component!!.packageName)
        assertTrue(device.windowsSeen.containsAll(listOf("FloatServiceView", "FloatView")))
        val events = StubServer.calls().filter { it.startsWith("POST /report/android/mission/report") && "product_id=9001" in it }
        assertTrue(events.any { Regex("event_id=1[,}]") in it })
    }

    @Test
    fun j28_captureTaskRunsToItsPvpReport() {
        val device = Device(app, listOf("com.example.partner.game2"), playMs = 5_000)
        val page = openPage(ClickWebPageHandler.toFullUrl("pvp"))
        page.jsBridges.getValue("xworld").jsbridge("""{"method":"openAppCaptureTask","params":{"packageName":"com.example.partner.game2",""" +
            """"user_id":100001,"user_secret_key":"stub-secret-100001","arena_id":7,"user_input":"win"},"callback":"cb"}""")
        // the rationale, then the system's screen-capture consent, which the user starts
        idleFor { ShadowDialog.getLatestDialog() as? AlertDialog }!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        otherApp(device, page.activity)
        assertEquals(0, reply(page, "cb")["code"].asInt)
        device.runServices()
        otherApp(device, page.activity) // the game is captured until it leaves the foreground; then the report goes
        assertTrue(idleFor { StubServer.calls().firstOrNull { it.startsWith("POST /pvp/android/report") && "arena_id=7" in it } } != null)
        // the page's own report for the arena is stored with it
        val data = Base64.encodeToString("""{"arena_id":7,"rank":1}""".toByteArray(), Base64.NO_WRAP)
        val r = call(page, "reportEncryptData", """{"user_id":100001,"user_secret_key":"stub-secret-100001","report_data":"$data"}""", "cb2")
        assertEquals("arena 7 reports 2", String(Base64.decode(r.getAsJsonObject("data")["msg"].asString, Base64.NO_WRAP)))
    }
}
