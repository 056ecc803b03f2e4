package com.xworld.free.welfare.game.app.io

import android.animation.AnimationHandler
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pro.xworld.app.UserPrefs
import pro.xworld.app.pay.PayPasswordDialog
import pro.xworld.app.pay.PayResultFragment
import pro.xworld.app.pay.XWorldBindActivity
import pro.xworld.app.pay.XWorldPayActivity
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.tokendetail.TokenDetailActivity
import pro.xworld.app.ui.wallet.WalletNFTDetailActivity
import pro.xworld.app.ui.wallet.WalletNFTDetailViewModel
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.views.bottomtab.BottomTab
import pro.xworld.app.webview.XWebView
import stub.server.StubServer
import java.time.Duration
import java.util.Base64

/** J18-J22: the wallet tab, its recovery and Drive backup, the pay password, a merchant's pay and bind links. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        signInWithPages(app)
        AnimationHandler::class.java.getDeclaredField("sAnimatorHandler").apply { isAccessible = true }.let { (it.get(null) as ThreadLocal<*>).remove() }
        ShadowChoreographer.setPaused(true) // frames as the clock moves (by default each frame moved it a frame ahead, and running animations kept the main looper busy)
    }

    private fun waitFor(done: () -> Boolean): Boolean = idleFor { if (done()) true else null } == true

    private fun <V : View> views(v: View, type: Class<V>): List<V> = if (type.isInstance(v)) listOf(type.cast(v)) else
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList()

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    /** Alice's wallet is on this device: the wallet page has stored its local password, as after a recovery. */
    private fun walletOnDevice() {
        StorageProvider.getH5Store().putString("store_local_password_100001", "stub-local-password")
        PreferenceUtils.putBoolean(app, "wallet_created", true)
    }

    @Test
    fun j18_walletTabListsTokensAndATokenDetailShowsItsHistory() {
        walletOnDevice()
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        views(a.window.decorView, BottomTab::class.java).first { it.getTitle() == app.getString(R.string.tab_wallet) }.performClick()
        val screen = { a.window.decorView.apply { measure(exactly(720), exactly(1280)); layout(0, 0, 720, 1280) } } // a phone's screen
        val usdt = idleFor { views(screen(), TextView::class.java).firstOrNull { it.id == R.id.symbol && it.text == "USDT" && it.isShown } }!!
        val row = usdt.parent as View
        assertEquals("12.5", row.findViewById<TextView>(R.id.balance).text.toString())
        row.performClick()
        val detail = idleFor { shadowOf(a).nextStartedActivity }!!
        assertEquals(TokenDetailActivity::class.java.name, detail.component?.className)
        val d = Robolectric.buildActivity(TokenDetailActivity::class.java, detail).setup().get()
        // the token's own history, Alice's four USDT transfers
        assertTrue(waitFor { views(d.window.decorView, RecyclerView::class.java).any { it.id == R.id.rv_record && (it.adapter?.itemCount ?: 0) >= 4 } })
        assertTrue(StubServer.calls().any { it.startsWith("POST /api/wallet/token_transfer_history") && "symbol=USDT" in it })
    }

    @Test
    fun j18_nftListShowsTheWalletsTokensAndATapOpensTheDetailWithTheTokenURIsMetadata() {
        walletOnDevice()
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        views(a.window.decorView, BottomTab::class.java).first { it.getTitle() == app.getString(R.string.tab_wallet) }.performClick()
        val screen = { a.window.decorView.apply { measure(exactly(720), exactly(1280)); layout(0, 0, 720, 1280) } }
        idleFor { screen().findViewById<View>(R.id.rb_nft)?.takeIf { it.isShown } }!!.performClick()
        // Alice's two Pass tokens, each named by the metadata that its token URI serves
        val name = idleFor { views(screen(), TextView::class.java).firstOrNull { it.id == R.id.name && it.text == "XWorld Pass #12" } }!!
        assertTrue(views(screen(), TextView::class.java).any { it.id == R.id.name && it.text == "XWorld Pass #7" })
        generateSequence<View>(name) { it.parent as? View }.first { it.isClickable }.performClick()
        val detail = idleFor { shadowOf(a).nextStartedActivity }!!
        assertEquals(WalletNFTDetailActivity::class.java.name, detail.component?.className)
        val d = Robolectric.buildActivity(WalletNFTDetailActivity::class.java, detail).setup().get()
        assertEquals("XWorld Pass #12", d.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("0x00000000000000000000000000000000000a11ce", d.findViewById<TextView>(R.id.holder).text.toString())
        assertEquals("0x0000000000000000000000000000000000c0ffee", d.findViewById<TextView>(R.id.contract).text.toString())
        // the detail asks the token's owner: still the wallet, so it stays open
        assertTrue(waitFor { ViewModelProvider(d)[WalletNFTDetailViewModel::class.java].exists.value == true })
        assertFalse(d.isFinishing)
    }

    /** A page's request to the app, and the answer the app hands to its callback ([user] acts after the request). */
    private fun call(page: XWebView, request: String, user: () -> Unit = {}): JsonObject {
        val cb = JsonParser.parseString(request).asJsonObject["callback"].asString
        page.jsBridges.getValue("xworld").jsbridge(request)
        user()
        val js = idleFor { shadowOf(page).lastEvaluatedJavascript?.takeIf { it.startsWith("$cb(") } }!!
        return JsonParser.parseString(JsonParser.parseString(js.removePrefix("$cb(").removeSuffix(")")).asString).asJsonObject.getAsJsonObject("data")
    }

    private fun loaded(a: Activity): XWebView = idleFor { views(a.window.decorView, XWebView::class.java).firstOrNull { it.jsBridges.containsKey("xworld") } }!!
        .also { page -> shadowOf(page).webViewClient.apply { onPageStarted(page, page.url, null); onPageFinished(page, page.url) } }

    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())

    @Test
    fun j19_walletIsRecoveredFromItsDriveBackupThenBackedUpAndReadBack() {
        StorageProvider.getH5Store().remove("store_local_password_100001") // a fresh device (the store outlives a test)
        listOf("key_fingerprint_100001", "key_cipher_iv_100001").forEach { PreferenceUtils.remove(UserPrefs.getInstance(app).context, it) } // nor j20's fingerprint secret
        val a = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        views(a.window.decorView, BottomTab::class.java).first { it.getTitle() == app.getString(R.string.tab_wallet) }.performClick()
        // Alice's wallet is listed, its password not on this device: the restore guide opens the recovery page
        idleFor { a.findViewById<View>(R.id.sure)?.takeIf { it.isShown } }!!.performClick()
        val recovery = idleFor { shadowOf(a).nextStartedActivity }!!
        assertTrue(recovery.extras!!.keySet().any { "wallet/recovery" in recovery.extras!!.get(it).toString() })
        val page = loaded(Robolectric.buildActivity(WebViewActivity::class.java, recovery).setup().get())
        val seeded = call(page, """{"method":"checkDriveFile","params":{"is_save_file":false,"drive_file_id":"drive-a11ce"},"callback":"cb1"}""")
        assertTrue("0x00000000000000000000000000000000000a11ce" in String(Base64.getDecoder().decode(seeded["drive_save_content"].asString)))
        call(page, """{"method":"saveUserLocalData","params":{"user_data":"${b64("""{"wallet_created":true,"store_local_password_100001":"local-1"}""")}"},"callback":"cb2"}""")
        assertTrue(PreferenceUtils.getBoolean(app, "wallet_created", false))
        // a new backup is written to Drive and read back
        val saved = call(page, """{"method":"checkDriveFile","params":{"is_save_file":true,"drive_file_name":"wallet-2.json","drive_content":"keystore-2"},"callback":"cb3"}""")
        assertEquals(0, saved["code"].asInt)
        val read = call(page, """{"method":"checkDriveFile","params":{"is_save_file":false,"drive_file_id":"${saved["drive_save_file_id"].asString}"},"callback":"cb4"}""")
        assertEquals("keystore-2", String(Base64.getDecoder().decode(read["drive_save_content"].asString)))
    }

    /** Dave's wallet holds assets and has no backup: the wallet tab asks for one, which the page writes to Drive; then no more. */
    @Test
    fun j19_walletWithAssetsAndNoBackupAsksForOneUntilItIsOnDrive() {
        UserPrefs.getInstance(app).apply { setUserId(100004L); setLogin("google_100004"); setSecret("stub-secret-100004") }
        val store = StorageProvider.getNormalStore()
        val fresh = { listOf("wallet_address", "wallet_backup2google", "google_account_name").forEach { store.remove(it) } }
        fresh() // a fresh device: the store outlives a test
        System.setProperty("stub.google.token", "stub-google-dave") // Dave's Google account on the device
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
            views(main.get().window.decorView, BottomTab::class.java).first { it.getTitle() == app.getString(R.string.tab_wallet) }.performClick()
            val reminder = { ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing && d.findViewById<TextView>(R.id.tv_title)?.text == app.getString(R.string.wallet_backup_title1) } }
            idleFor(reminder)!!.findViewById<View>(R.id.tv_try).performClick()
            val backup = idleFor { shadowOf(main.get()).nextStartedActivity }!!
            assertTrue(backup.extras!!.keySet().any { "wallet/create?backup=1" in backup.extras!!.get(it).toString() })
            main.pause().stop()
            val page = loaded(Robolectric.buildActivity(WebViewActivity::class.java, backup).setup().get())
            val saved = call(page, """{"method":"checkDriveFile","params":{"is_save_file":true,"drive_file_name":"wallet-da7e.json",
                "drive_content":"{\"address\":\"0x000000000000000000000000000000000000da7e\",\"keystore\":\"ks\"}"},"callback":"cb"}""")
            assertEquals(0, saved["code"].asInt)
            // back on the tab, the last check's reminder shows while the new one finds the backup on Drive; the user closes it
            main.restart().resume()
            idleFor(reminder)!!.findViewById<View>(R.id.iv_close).performClick()
            idleFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tv_confirm) != null } }!!.findViewById<View>(R.id.iv_close).performClick()
            assertTrue(waitFor { store.getBoolean("wallet_backup2google") })
            main.pause().resume() // the tab shows again: no reminder
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(null, reminder())
        } finally {
            System.clearProperty("stub.google.token")
            fresh()
        }
    }

    /** The latest dialog, once its window is attached (the system gives the focus after that, and attaching sets the dialog's lifecycle back to created). */
    private fun shown(after: Dialog? = null): Dialog =
        idleFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== after && it.window!!.decorView.isAttachedToWindow } }!!

    private fun type(d: Dialog, digits: String) {
        val keys = views(d.findViewById(R.id.dbv_board), TextView::class.java)
        digits.forEach { c -> keys.first { it.text.toString() == c.toString() }.performClick() }
        repeat(8) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) } // the dialog's 500 ms step
    }

    @Test
    fun j20_payPasswordIsSetThenVerifiedAndAWrongOneRefused() {
        val intent = ClickWebPageHandler.createWebViewIntent(app, ClickWebPageHandler.toFullUrl("wallet"))!!
        val a = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val page = loaded(a)
        page.jsBridges.getValue("xworld").jsbridge("""{"method":"showPayDialog","params":{"has_password":false},"callback":"cb"}""")
        shown().findViewById<View>(R.id.tv_bt).performClick() // no password yet: the page asks to set one
        val set = shown() as PayPasswordDialog
        set.window!!.decorView.dispatchWindowFocusChanged(true) // the system gives the shown dialog the focus
        type(set, "135790")
        type(set, "135790") // the repeat
        assertTrue(waitFor { set.findViewById<View>(R.id.act_pay_submit).isEnabled })
        set.findViewById<View>(R.id.act_pay_submit).performClick()
        val verify = shown(set) as PayPasswordDialog // once set, it is asked for again
        verify.window!!.decorView.dispatchWindowFocusChanged(true)
        type(verify, "000000")
        assertTrue(waitFor { verify.findViewById<TextView>(R.id.tv_pay_tip2).let { it.isShown && it.text.isNotEmpty() } })
        type(verify, "135790")
        val js = idleFor { shadowOf(page).lastEvaluatedJavascript?.takeIf { it.startsWith("cb(") } }!!
        val reply = JsonParser.parseString(JsonParser.parseString(js.removePrefix("cb(").removeSuffix(")")).asString).asJsonObject
        assertTrue(reply.getAsJsonObject("data")["check_token"].asString.isNotEmpty())
    }

    @Test
    fun j20_fingerprintSavesThePagesSecretEncryptedAndReadsItBack() {
        val device = Device(app) // a reader with an enrolled finger
        val intent = ClickWebPageHandler.createWebViewIntent(app, ClickWebPageHandler.toFullUrl("wallet"))!!
        val page = loaded(Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get())
        assertTrue(call(page, """{"method":"checkFinger","params":{},"callback":"cb1"}""")["support_finger"].asBoolean)
        val touch = { assertTrue(waitFor { device.touchFingerprint() }) } // the system's prompt shows; the user touches the reader
        // untouched, the prompt times out: the page hears of it
        val timeOut = { assertTrue(waitFor { FingerprintShadows.Prompt.showing() }); FingerprintShadows.Prompt.timeOut() }
        assertEquals(BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT, call(page, """{"method":"loadFinger","params":{"finger_data":"wallet-secret-1"},"callback":"cb5"}""", timeOut)["code"].asInt)
        val saved = call(page, """{"method":"loadFinger","params":{"finger_data":"wallet-secret-1"},"callback":"cb2"}""", touch)
        assertEquals(0, saved["code"].asInt)
        assertFalse("wallet-secret-1" in saved["finger_save_data"].asString)
        assertTrue(call(page, """{"method":"checkFingerSavedData","params":{},"callback":"cb3"}""")["has_finger_data"].asBoolean)
        val read = call(page, """{"method":"loadFinger","params":{"finger_data":""},"callback":"cb4"}""", touch)
        assertEquals("wallet-secret-1", read["finger_save_data"].asString)
    }

    @Test
    fun j21_payLinkShowsTheOrderAndPaysItWithTheWalletsSign() {
        walletOnDevice()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("xworld://pro.xworld.app/pay?mch_id=mch-puzzle&order_id=po-1&app_name=Puzzle"))
        val a = Robolectric.buildActivity(XWorldPayActivity::class.java, link.setClass(app, XWorldPayActivity::class.java)).setup().get()
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tv_shop_name)?.text == "Puzzle Quest Shop" })
        a.findViewById<View>(R.id.tv_submit).performClick()
        val sign = idleFor { shadowOf(a).nextStartedActivityForResult }!!
        assertTrue(sign.intent.extras!!.keySet().any { "wallet/sign?signData=" in sign.intent.extras!!.get(it).toString() })
        // the sign page's script hands the app the wallet's address and its sign; the page closes with them
        val signPage = Robolectric.buildActivity(Class.forName(sign.intent.component!!.className).asSubclass(Activity::class.java), sign.intent).setup().get()
        loaded(signPage).jsBridges.getValue("xworld").jsbridge("""{"method":"signPayMessage","params":{"sign":"0x5167",""" +
            """"address":"0x00000000000000000000000000000000000a11ce"},"callback":"cb"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signPage.isFinishing)
        shadowOf(a).receiveResult(sign.intent, shadowOf(signPage).resultCode, shadowOf(signPage).resultIntent)
        assertTrue(waitFor { a.supportFragmentManager.fragments.any { it is PayResultFragment && it.isVisible } })
        assertTrue(StubServer.calls().any { it.startsWith("POST /mch/submit_topup_order") && "order_id=ord-1001" in it })
        // paid: the order is no longer pending
        val again = Robolectric.buildActivity(XWorldPayActivity::class.java, link.setClass(app, XWorldPayActivity::class.java)).setup().get()
        assertTrue(waitFor { again.findViewById<TextView>(R.id.tv_submit)?.let { !it.isEnabled && it.text == "No pending order" } == true })
    }

    @Test
    fun j22_bindLinkBindsTheMerchantsUser() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("xworld://pro.xworld.app/bind?mch_id=mch-puzzle&user_id=p-77"))
        val a = Robolectric.buildActivity(XWorldBindActivity::class.java, link.setClass(app, XWorldBindActivity::class.java)).setup().get()
        a.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.bind_success) })
        assertTrue(StubServer.calls().any { it.startsWith("POST /mch/bind_payment_user") && "third_user_id=p-77" in it })
        // the bind closed the other screens on opening, so it goes on to the main screen
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity?.component?.className)
    }
}
