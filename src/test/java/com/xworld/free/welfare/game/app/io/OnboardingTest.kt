package com.xworld.free.welfare.game.app.io

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.view.View
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import pro.xworld.app.UserPrefs
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.ui.guideui.HomeGuideActivity
import pro.xworld.app.ui.guideui.InterestGuideActivity
import pro.xworld.app.ui.guideui.PermissionGuideActivity
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.splash.DeeplinkRouteActivity
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.web.WebViewActivity
import ru.ok.android.sdk.OkAuthActivity
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.PreferenceUtils
import stub.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The analytics SDK's crash handler ends the whole test JVM: a crash on a background thread is
        // printed instead, so the test that caused it fails on its own assertions.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught on ${t.name}"); e.printStackTrace() }
        StubServer.startOnce(8080)
        UserPrefs.instance = null
        UserPrefs.getInstance(app) // bound to this test's app before an earlier test's late network answer asks for it
        InfoHelper.instance.apply { language = null; initLanguage() } // read from this test's device, as at a process start
        // Set by the Android runtime on a device, not by Robolectric; the user agent is read from it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
    }

    /** Idles the main looper until [a] starts an activity (at most 60 s, as a slow machine may need). */
    private fun nextStarted(a: Activity): Intent? {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(a).peekNextStartedActivity()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun signIn(id: Long) = UserPrefs.getInstance(app).apply {
        setUserId(id); setLogin("stub_$id"); setSecret("stub-secret-$id")
    }

    @Test
    fun j02_guideSetsFlagAndRoutesToLoginWhenLoggedOut() {
        val a = Robolectric.buildActivity(HomeGuideActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tv_next1).performClick()
        a.findViewById<View>(R.id.tv_next2).performClick()
        assertTrue(PreferenceUtils.getBoolean(app, "first_guide_showed", false))
        assertEquals(LoginActivity::class.java.name, nextStarted(a)?.component?.className)
    }

    @Test
    fun j03_permissionGuideRoutesToMainWhenBothGranted() {
        signIn(100001L)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        ShadowSettings.setCanDrawOverlays(true)
        val a = Robolectric.buildActivity(PermissionGuideActivity::class.java,
            PermissionGuideActivity.createIntent(app, "login")).setup().get()
        a.findViewById<View>(R.id.tv_agree).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(a)?.component?.className)
    }

    @Test
    fun j04_loginButtonStoresUserAndNextRouteIsLoggedIn() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Without Play services the first button is Facebook; its stand-in hands back Alice's seed token.
        a.findViewById<View>(R.id.login_first).performClick()
        val next = nextStarted(a)
        val prefs = UserPrefs.getInstance(app)
        assertEquals(100001L, prefs.userId)
        assertEquals("stub-secret-100001", prefs.secret)
        assertEquals(MainActivity::class.java.name, next?.component?.className) // a known account: the main page
        // A later route (the guide's) sees the stored user and skips the login page.
        val g = Robolectric.buildActivity(HomeGuideActivity::class.java).setup().get()
        g.findViewById<View>(R.id.tv_next2).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(g)?.component?.className)
    }

    @Test
    fun j04_newAccountGoesToInterestGuide() {
        // A Facebook account the stand-in backend has never seen makes a new account.
        System.setProperty("stub.facebook.token", "fb-new-${System.nanoTime()}")
        try {
            val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            a.findViewById<View>(R.id.login_first).performClick()
            assertEquals(InterestGuideActivity::class.java.name, nextStarted(a)?.component?.className)
            assertTrue(UserPrefs.getInstance(app).userId > 100003L)
        } finally {
            System.clearProperty("stub.facebook.token")
        }
    }

    @Test
    fun j04_googleButtonSignsInThroughTheCredentialService() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The device's credential service (GoogleAccountShadow) hands androidx.credentials Alice's ID token.
        a.findViewById<View>(R.id.login_google).performClick()
        val next = nextStarted(a)
        assertEquals(100001L, UserPrefs.getInstance(app).userId)
        assertTrue(next != null && next.component?.className != LoginActivity::class.java.name)
    }

    @Test
    fun j04_telegramRedirectSignsIn() {
        StorageProvider.getNormalStore().putString("telegram_bot", "stub_login_bot") // as the splash stores the config's bot
        PreferenceUtils.putBoolean(app, "first_guide_showed", true)
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<View>(R.id.login_telegram).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the guide shows, then the bot opens
        assertEquals("stub_login_bot", nextStarted(a)?.data?.getQueryParameter("domain")) // the bot's link goes out
        // Telegram hands the login back as an app link with its token (Bob's)
        var next: Intent? = Intent(Intent.ACTION_VIEW, Uri.parse("xworld://resolve?token=stub-telegram-bob"))
            .setClass(app, DeeplinkRouteActivity::class.java)
        var hops = 0
        while (next?.component != null && UserPrefs.getInstance(app).userId <= 0 && hops++ < 6) {
            val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            next = nextStarted(screen)
        }
        assertEquals(100002L, UserPrefs.getInstance(app).userId)
    }

    @Test
    @Config(qualifiers = "ru") // a Russian-language device: the login offers VK, OK and Telegram
    fun j04_vkButtonSignsInOnTheRussianLayout() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<View>(R.id.login_vk).performClick() // the VK ID stand-in hands back Bob's token
        val next = nextStarted(a)
        assertEquals(100002L, UserPrefs.getInstance(app).userId)
        assertTrue(next != null && next.component?.className != LoginActivity::class.java.name)
    }

    @Test
    @Config(qualifiers = "ru")
    fun j04_okButtonSignsInThroughTheSdkSignInPage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_ok).performClick()
        val asked = shadowOf(login).nextStartedActivityForResult // the OK SDK's own sign-in page
        shadowOf(login).nextStartedActivity
        val page = Robolectric.buildActivity(OkAuthActivity::class.java, asked.intent).setup().get()
        val web = page.findViewById<WebView>(ru.ok.android.sdk.R.id.web_view)
        // the sign-in site redirects to the app's redirect URI with Carol's token once she signs in
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "okauth://ok0#access_token=stub-ok-carol&session_secret_key=k&expires_in=3600")
        assertTrue(page.isFinishing)
        shadowOf(login).receiveResult(asked.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        nextStarted(login)
        assertEquals(100003L, UserPrefs.getInstance(app).userId)
    }

    @Test
    fun j04_phoneLoginPageHandsItsLoginBack() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_phone).performClick()
        val asked = shadowOf(login).nextStartedActivityForResult // the web login page, for result 203
        shadowOf(login).nextStartedActivity
        val page = Robolectric.buildActivity(WebViewActivity::class.java, asked.intent).setup().get()
        // the page signed Bob in with his phone and hands the app its login
        findPage(page.window.decorView)!!.jsBridges.getValue("xworld").jsbridge("""{"method":"onLoginResult","params":{"user_id":100002,
            "user_login":"vk_100002","secret_key":"stub-secret-100002","username":"Bob","is_new_account":false},"callback":"cb"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
        shadowOf(login).receiveResult(asked.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals(MainActivity::class.java.name, nextStarted(login)?.component?.className)
        assertEquals(100002L, UserPrefs.getInstance(app).userId)
    }

    @Test
    fun j05_interestChoicePostsFieldAndOpensHome() {
        signIn(100003L)
        val a = Robolectric.buildActivity(InterestGuideActivity::class.java).setup().get()
        a.findViewById<View>(R.id.web3).performClick()
        a.findViewById<View>(R.id.submit).performClick()
        val next = nextStarted(a)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertEquals(3, StorageProvider.getNormalStore().getInt("user_field"))
        val c = URL("http://127.0.0.1:8080/api/field/get_user_field").openConnection() as HttpURLConnection
        c.setRequestProperty("User-Id", "100003"); c.setRequestProperty("User-Secret-Key", "stub-secret-100003")
        assertTrue(c.inputStream.bufferedReader().readText().contains("\"field\":3"))
    }
}
