package com.xworld.free.welfare.game.app.io

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.taltalor.app.ui.DappBrowserActivity
import com.walletconnect.android.relay.Relay
import com.walletconnect.web3.wallet.client.Web3Wallet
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
import pro.xworld.app.ui.wc.ConnectedFragment
import pro.xworld.app.ui.wc.NotifySessionRequestActivity
import pro.xworld.app.ui.wc.QRScanningActivity
import pro.xworld.app.ui.wc.SessionSelectionListener
import pro.xworld.app.ui.wc.WalletConnectDialogFragment
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.webview.XWebView
import java.time.Duration

/** J23 (WalletConnect from a scanned pairing code) and J24 (the dapp browser a page opens). */
@RunWith(RobolectricTestRunner::class)
class DappTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val wallet = "0x00000000000000000000000000000000000a11ce" // Alice's, in the seed

    @Before
    fun login() {
        signInWithPages(app)
        StorageProvider.getNormalStore().putString("wallet_address", wallet)
    }

    private fun <V : View> views(v: View, type: Class<V>): List<V> = if (type.isInstance(v)) listOf(type.cast(v)) else
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList()

    /** Confirms the sign dialog on screen; the sign page it opens from [opener] signs, its script handing the app [hash]. */
    private fun confirmAndSign(opener: Activity, hash: String): Intent {
        idleFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val page = idleFor { shadowOf(opener).nextStartedActivity }!!
        val sign = Robolectric.buildActivity(Class.forName(page.component!!.className).asSubclass(Activity::class.java), page).setup().get()
        val web = idleFor { views(sign.window.decorView, XWebView::class.java).firstOrNull { it.jsBridges.containsKey("xworld") } }!!
        shadowOf(web).webViewClient.apply { onPageStarted(web, web.url, null); onPageFinished(web, web.url) }
        web.jsBridges.getValue("xworld").jsbridge("""{"method":"signMessage","params":{"hash":"$hash"},"callback":"cb"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sign.isFinishing)
        shadowOf(opener).receiveResult(page, shadowOf(sign).resultCode, shadowOf(sign).resultIntent)
        return page
    }

    @Test
    fun j24_pageOpensTheDappBrowserAndASignedMessageGoesBackToTheDapp() {
        val link = ClickWebPageHandler.toFullUrl("profile")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, ClickWebPageHandler.createWebViewIntent(app, link)!!).setup().get()
        val page = idleFor { views(web.window.decorView, XWebView::class.java).firstOrNull { it.jsBridges.containsKey("xworld") } }!!
        shadowOf(page).webViewClient.apply { onPageStarted(page, link, null); onPageFinished(page, link) }
        page.jsBridges.getValue("xworld").jsbridge("""{"method":"openDappBrowser","params":{"url":"https://swap.example/","network":"BSC"},"callback":"cb"}""")
        val open = idleFor { shadowOf(web).nextStartedActivity }!!
        val browser = Robolectric.buildActivity(DappBrowserActivity::class.java, open).setup().get()
        // the network named by the page, from the wallet's chain list; the dapp's site is on the trusted list
        idleFor { browser.findViewById<TextView>(R.id.network_name).text.toString().takeIf { it == "BSC" } }!!
        assertEquals(View.GONE, browser.findViewById<View>(R.id.risk).visibility)
        // the dapp's provider asks for a personal signature
        val dapp = views(browser.window.decorView, WebView::class.java).single()
        val provider = shadowOf(dapp).getJavascriptInterface("taltalor")
        provider.javaClass.getDeclaredMethod("signPersonalMessage", Long::class.java, String::class.java).apply { isAccessible = true }
            .invoke(provider, 7L, "0x48656c6c6f")
        val sign = confirmAndSign(browser, "0x5167a1")
        assertTrue(sign.getStringExtra("link")!!.contains("signData=" + Base64.encodeToString("0x48656c6c6f".toByteArray(), Base64.NO_WRAP).take(12)))
        assertTrue(idleFor { shadowOf(dapp).lastEvaluatedJavascript?.takeIf { "__taltalorCallback(7, null, \"0x5167a1\")" in it } } != null)
    }

    @Test
    fun j23_scannedPairingIsApprovedItsRequestAnsweredAndTheSessionDisconnected() {
        val key = "ab".repeat(32)
        System.setProperty("start.scan", "wc:${"7c".repeat(32)}@2?relay-protocol=irn&symKey=$key&name=Swap&url=https%3A%2F%2Fswap.example" +
            "&chains=eip155:56&optionalChains=eip155:1,eip155:56&sessionMethods=personal_sign")
        val scanner = Robolectric.buildActivity(QRScanningActivity::class.java).setup().get()
        // the proposal of the scanned code, shown with the chains of the wallet that the dapp names
        val proposal = idleFor { scanner.supportFragmentManager.findFragmentByTag("wc_connect_dialog") as? WalletConnectDialogFragment }!!
        idleFor { proposal.binding.networkName.text.toString().takeIf { it == "BSC" } }!!
        proposal.binding.btnConnect.performClick()
        val session = idleFor { Web3Wallet.getListOfActiveSessions().firstOrNull() }!!
        assertEquals(listOf("eip155:1:$wallet", "eip155:56:$wallet"), session.namespaces.getValue("eip155").accounts)
        assertEquals("1", scanner.findViewById<TextView>(R.id.tv_connection_count).text.toString())
        // the dapp asks for a signature: the request notification opens the request screen, the sign page answers
        val id = Relay.dappRequest(session.topic, "eip155:56", "personal_sign", """["0x48656c6c6f","$wallet"]""")
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().contentIntent.send()
        val tapped = idleFor { shadowOf(scanner).nextStartedActivity }!!
        Robolectric.buildActivity(Class.forName(tapped.component!!.className).asSubclass(Activity::class.java), tapped).setup()
        val request = idleFor { shadowOf(scanner).nextStartedActivity }!!
        assertEquals(NotifySessionRequestActivity::class.java.name, request.component?.className)
        confirmAndSign(Robolectric.buildActivity(NotifySessionRequestActivity::class.java, request).setup().get(), "0x5167a1")
        assertEquals(Relay.Message(session.topic, id, null, """{"result":"0x5167a1"}"""), Relay.sentToDapps().last())
        // the session in the list of connections, disconnected
        scanner.findViewById<View>(R.id.connection).performClick()
        val sheet = idleFor { scanner.supportFragmentManager.findFragmentByTag("wc_sessions") as? SessionSelectionListener }!!
        idleFor { views(sheet.requireView(), TextView::class.java).firstOrNull { it.text == "Swap" } }!!.let { it.parent as View }.performClick()
        val connected = idleFor { sheet.childFragmentManager.fragments.filterIsInstance<ConnectedFragment>().firstOrNull()?.view }!!
        connected.findViewById<View>(R.id.btn_disconnect).performClick()
        assertTrue(idleFor { Web3Wallet.getListOfActiveSessions().isEmpty().takeIf { it } } == true)
        assertEquals("wc_sessionDelete", Relay.sentToDapps().last().method)
    }
}
