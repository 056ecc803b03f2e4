package com.xworld.free.welfare.game.app.io

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import pro.xworld.app.ui.game.GameActivity
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.webview.XWebView
import stub.server.StubServer
import java.time.Duration

/** J26: a page starts a Sud mini game; the engine stand-in's room plays it against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() = signInWithPages(app)

    private fun <V : View> views(v: View, type: Class<V>): List<V> = if (type.isInstance(v)) listOf(type.cast(v)) else
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList()

    /** The game page calls startSudGame, as the page's script would; the game screen that it opens. */
    private fun startGame(level: String, fee: String, gameId: Long = 1001): Activity {
        val url = ClickWebPageHandler.toFullUrl("game")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, ClickWebPageHandler.createWebViewIntent(app, url)!!).setup().get()
        val page = idleFor { views(web.window.decorView, XWebView::class.java).firstOrNull { it.jsBridges.containsKey("xworld") } }!!
        shadowOf(page).webViewClient.apply { onPageStarted(page, url, null); onPageFinished(page, url) }
        page.jsBridges.getValue("xworld").jsbridge("""{"method":"startSudGame","params":{"game_id":$gameId,"asset_type":"BUILD",
            "room_level":"$level","ticket_fee":"$fee","game_name":"Ludo","flag_multiple_tasks":0},"callback":"cb"}""")
        val intent = idleFor { shadowOf(web).nextStartedActivity }!!
        assertEquals(GameActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
    }

    /** Taps the game's own button with this label a moment after it shows, as a player would. */
    private fun tap(game: Activity, label: String) {
        val button = idleFor { views(game.window.decorView, TextView::class.java).firstOrNull { it.isShown && it.isEnabled && it.text == label } }!!
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
        button.performClick()
    }

    private fun dialogTexts(): List<String> = idleFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        .window!!.decorView.let { views(it, TextView::class.java) }.map { it.text.toString() }

    @Test
    fun j26_gameJoinsPaysTheFeeSettlesWithAResultAndExits() {
        val game = startGame("1", "10")
        tap(game, "Join")
        tap(game, "Start")
        tap(game, "End round")
        // the level's fee 10 was paid on joining; the round's pot less the 10% service share comes back
        assertTrue(dialogTexts().contains("+9"))
        assertTrue(StubServer.calls().any { it.startsWith("POST /sud-game/multi_player/join ") })
        tap(game, "Leave")
        assertTrue(idleFor { StubServer.calls().any { it.startsWith("POST /sud-game/multi_player/exit") }.takeIf { it } } == true)
    }

    @Test
    fun j26_aHostedGameBetsItsStakeAndTheResultPaysItBack() {
        val game = startGame("1", "10", 1641329941723648002) // one of GameActivity's special games: the player hosts it
        val balance = game.findViewById<TextView>(R.id.top_tv_balance)
        val before = idleFor { balance.text.toString().toLongOrNull() }!!
        tap(game, "Join")
        tap(game, "Ready")
        tap(game, "Bet 10")
        tap(game, "End round") // shows once the app answers the stake's order
        // the bet took the stake 10 (single_player/bet), the result paid it back less the 10% share (single_player/result)
        assertEquals("${before - 1}", idleFor { balance.text.toString().takeIf { it == "${before - 1}" } })
    }

    @Test
    fun j26_tooLowABalancePromptsARecharge() {
        val game = startGame("3", "5000") // Alice holds 1520 BUILD
        tap(game, "Join")
        assertTrue(dialogTexts().contains(app.getString(R.string.wallet_buy_balance).format("BUILD")))
        assertFalse(StubServer.calls().any { it.startsWith("POST /sud-game/multi_player/join ") })
    }
}
