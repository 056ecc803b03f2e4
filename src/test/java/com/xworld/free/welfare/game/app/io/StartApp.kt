package com.xworld.free.welfare.game.app.io

import android.app.Activity
import android.app.Application
import android.app.AppOpsManager
import android.app.Service
import android.app.KeyguardManager
import android.hardware.fingerprint.FingerprintManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.ContentProvider
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.Paint
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.util.ReflectionHelpers
import com.android.internal.app.IAppOpsService
import android.content.Context
import java.lang.reflect.Proxy
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import pro.xworld.app.views.bottomtab.BottomTab
import org.robolectric.RuntimeEnvironment
import pro.xworld.app.webview.XWebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowLog
import com.google.gson.JsonParser
import com.walletconnect.android.relay.Relay
import com.walletconnect.web3.wallet.client.Web3Wallet
import stub.server.StubServer
import java.io.File
import java.time.Duration

/**
 * The start command (not a test): `mvn -B -o test -Dtest=StartApp [-Dstart.link=URI]`.
 * Does the host's part: stand-in backend on 127.0.0.1:8080, the Application from the manifest, the
 * launcher activity (or the link given), the main looper, and each activity the app
 * starts; writes a PNG per screen and a line "activity png" to target/screens/screens.txt (-Dstart.out).
 * No page engine runs under Robolectric: a page a WebView loads is reported loaded to the client the app
 * set, as the engine would. -Dstart.tap=id,id... taps those views (resource id names, or the text shown on a
 * view that has no id, such as a bottom tab's title) in turn, as a user would, each when it shows and takes taps; "name=text"
 * types the text into that view instead. -Dstart.pick=FILE: a content picker the app opens hands back that file. -Dstart.again starts the launcher once more after the last screen, with the
 * app's data kept. A tap "(back)" is the back key on the next screen that opens over another (a pop-up, a page): it
 * closes, and the one below shows again. -Dstart.back=URI: when the app sends a link to another app (a browser, Telegram), that app
 * hands this link back, "{state}" replaced by the state parameter of the link sent. -Dstart.js=REQUEST (repeatable: several requests, one a line or as a JSON array) plays a
 * page's part: each request goes in turn to the `xworld` object of the page on screen, once loaded, as the
 * page would call it, and what the app evaluates on the page after it (the callback) is printed as "js:".
 * A request {"object": NAME, "method": M, "args": [...]} is a dapp page's call on the app's object NAME (a
 * wallet provider's). Requests wait for the taps to be done and for the answer to the one before (up to 3 s), as a page's script awaits it; a tap "js" plays the next one at that point.
 * Taps also reach the dialogs on top (a new one gets the window focus), a row by the text on it, and a posted notification by its title. A
 * screen that finishes hands its result to the one below (paused while covered), which shows again. -Dstart.scan=CODE is the code
 * held in front of the camera (ScannerShadow). -Dstart.dapp={"chainId","method","params"} is the call that a
 * WalletConnect dapp makes once a session settles; what the dapps get from the wallet is printed as "dapp got:".
 * A page of another site in a WebView that is not the app's (an SDK's sign-in page) goes on to the -Dstart.back
 * link instead, as that site redirects once the user signs in. StartAppRu: the same on a Russian-language device.
 * -Dstart.then=id,id... taps after the last request; "back" presses the back key. A dialog that shows is printed ("dialog:")
 * and written out. A tap waits half a second after its view shows, as a user would. A tap by id takes the first such view
 * on screen, else the first that shows. A tap "(swipe)" swipes the list on screen up by three quarters of its height, after a PNG of what shows.
 * -Dstart.deferred=JSON: AppsFlyer's conversion data for this install, handed to the app's listeners at start ([deliverDeferredLink]).
 * -Dstart.push=JSON (a flat object of the message's data) after the last screen: the push host hands that message
 * to the app's push receiver as Google Play services would, the system starts the push service it names, and the
 * user taps the notification that the app posts (printed as "notification:"). A tap "drawer" opens the
 * screen's drawer as a swipe from the edge. The device around the app ([Device]): -Dstart.installed, -Dstart.deny,
 * -Dstart.play; -Dstart.install=PKG after the last screen: the user installs PKG, the app runs on for the wait and the
 * window or notification it shows is written out. When the app closes its last screen, its process runs on for the wait
 * (waits count on the app's clock). The offer-wall stand-ins' log (tags Tapjoy, Fyber, Privonor) is printed as "log:".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
open class StartApp {
    private val waitMs = System.getProperty("start.wait", "8000").toLong()

    @Test
    fun start() {
        runCatching { StubServer.startOnce(8080) } // held by another sandbox of this JVM: same stand-in
        ShadowChoreographer.setPaused(true) // frames come as the clock moves, not each one a frame ahead of it
        val app: Application = RuntimeEnvironment.getApplication()
        val crash = Thread.getDefaultUncaughtExceptionHandler() // as logcat: print the crash, then the app's handler
        Thread.setDefaultUncaughtExceptionHandler { t, e -> e.printStackTrace(); crash?.uncaughtException(t, e) }
        System.getProperty("start.deferred")?.let { d -> // AppsFlyer's answer for this install
            deliverDeferredLink(JsonParser.parseString(d).asJsonObject.entrySet().associate { (k, v) -> k to v.asString }.also { println("deferred: $it") })
        }
        val link = System.getProperty("start.link")
        var next: Intent? = when {
            link != null -> delivered(app, link)
            else -> app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity")
        }
        val dir = File(System.getProperty("start.out", "target/screens")).apply { mkdirs() }
        val index = File(dir, "screens.txt").apply { writeText("") }
        var n = 0
        var again = System.getProperty("start.again") != null // the user starts the app a second time
        var back = System.getProperty("start.back") // the link another app hands back, as Android delivers it
        var push = System.getProperty("start.push") // a message the push host delivers after the last screen
        var install = System.getProperty("start.install") // an app the user installs after the last screen
        val pick = System.getProperty("start.pick") // the file a picker hands back when the app asks for content
        var out: Uri? = null // the last link the app sent to another app
        val taps = ArrayDeque(System.getProperty("start.tap", "").split(',').filter { it.isNotBlank() })
        val loaded = mutableSetOf<Pair<WebView, String>>()
        val js = ArrayDeque(jsRequests())
        val then = System.getProperty("start.then", "").split(',').filter { it.isNotBlank() } // taps after the page's requests
        val evaluated = mutableMapOf<WebView, String?>() // what the app last evaluated on each page
        var played = false
        var awaited: String? = null // the callback of the last request, until the app answers it (at most 3 s)
        var awaitedUntil = 0L
        var seenAt = 0L // when the next tap's view showed: a user taps it half a second later
        val shownDialogs = mutableSetOf<android.app.Dialog>() // the dialogs shown, each written out once
        val printEvaluated = { root: View -> // what the app evaluated on its pages since the last look: a callback, an event
            evaluated.keys.plus(webViews(root)).distinct().forEach { web ->
                val last = shadowOf(web).lastEvaluatedJavascript
                if (played && last != null && evaluated[web] !== last) println("js: $last").also { if (last.startsWith("$awaited(")) awaited = null }
                evaluated[web] = last
            }
        }
        val device = Device(app, dir = dir, index = index)
        val controllers = mutableMapOf<Activity, ActivityController<out Activity>>() // what drives each screen's lifecycle
        val under = ArrayDeque<Activity>() // the screens below the one on top, as Android keeps them
        var screen: Activity? = null
        var dapp = System.getProperty("start.dapp") // the call a connected dapp makes once a session settles
        var heard = 0 // what the dapps got from the wallet so far
        var tapped: Activity? = null // the screen of the last tap
        var toast: android.widget.Toast? = null // the last toast shown, printed as "toast:"
        val logged = mutableMapOf<String, Int>() // the stand-ins' log lines printed so far, by tag (logcat for their tags)
        val shot = { s: Activity -> // a PNG of the screen, with the dialogs over it, and its line
            val png = File(dir, "%02d-%s.png".format(n++, s.javaClass.simpleName))
            shoot(s.window.decorView, png, ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            index.appendText("${s.javaClass.name} ${png.path}\n")
            println("screen: ${s.javaClass.name} -> ${png.path}")
        }
        while ((next != null || screen != null) && n < 20) {
            if (next == null) { // the screen on top finished: the one below shows again, with its result if it asked
                val done = screen!!
                screen = under.removeLast()
                controllers[done]?.pause() // it leaves; the one below is resumed again after its result
                runCatching { shadowOf(screen).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
                controllers[screen]?.resume() // paused while the other was on top
            } else {
                val name = next.component?.className ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.name
                if (name == null) { // no activity here takes it: it goes to another app (a browser, Telegram...)
                    out = next.data.also { println("link out: $it") }
                    next = back?.let { delivered(app, it.replace("{state}", out?.getQueryParameter("state") ?: "")) }
                    back = null
                    if (next == null) screen = null
                    continue
                }
                val pkg = next.component?.packageName ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.packageName
                val from = screen
                if (pkg != app.packageName && from != null) { // the system's page or another app, then back on the screen
                    val started: Intent = next
                    val c = controllers.getValue(from).pause().stop()
                    val (code, data) = device.otherApp(started, ComponentName(pkg ?: "", name)) { n++ }
                    c.restart()
                    runCatching { shadowOf(from).receiveResult(started, code, data) } // when it was started for a result
                    c.resume()
                    screen = from
                    next = null
                } else {
                    val cls = Class.forName(name).asSubclass(Activity::class.java)
                    screen?.takeUnless { it.isFinishing }?.let { under.addLast(it); controllers[it]?.pause() } // the one below pauses
                    screen = Robolectric.buildActivity(cls, next).setup().also { controllers[it.get()] = it }.get()
                }
            }
            val deadline = SystemClock.uptimeMillis() + waitMs // the wait is on the app's clock, which a loaded machine slows
            while (allowed(app, screen) && shadowOf(screen).peekNextStartedActivity() == null && !screen.isFinishing && SystemClock.uptimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the clock moves as on a device
                device.runServices()
                device.touchFingerprint()
                webViews(screen.window.decorView).forEach { web ->
                    val url = shadowOf(web).lastLoadedUrl
                    if (url != null && !url.startsWith("javascript:") && loaded.add(web to url)) {
                        shadowOf(web).webViewClient.apply {
                            onPageStarted(web, url, null); onPageCommitVisible(web, url); onPageFinished(web, url)
                            if (web !is XWebView) back?.let { shouldOverrideUrlLoading(web, it); back = null }
                        }
                    }
                }
                printEvaluated(screen.window.decorView)
                ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("toast: ${ShadowToast.getTextOfLatestToast()}") }
                listOf("Tapjoy", "Fyber", "Privonor").forEach { tag -> ShadowLog.getLogsForTag(tag).drop(logged[tag] ?: 0).forEach { logged[tag] = (logged[tag] ?: 0) + 1; println("log: $tag: ${it.msg}") } }
                val page = webViews(screen.window.decorView).filterIsInstance<XWebView>()
                    .firstOrNull { it.isShown && (it.parent as View).getGlobalVisibleRect(Rect()) && it.jsBridges.containsKey("xworld") && loaded.any { (w, _) -> w === it } }
                val provider = js.firstOrNull()?.let { JsonParser.parseString(it).asJsonObject["object"]?.asString }
                val dappPage = provider?.let { o -> webViews(screen.window.decorView).firstOrNull { shadowOf(it).getJavascriptInterface(o) != null && loaded.any { (w, _) -> w === it } } }
                val target: View? = if (provider == null) page else dappPage
                if (target != null && js.isNotEmpty() && (taps.isEmpty() || taps.first() == "js") && (awaited == null || System.currentTimeMillis() > awaitedUntil)) {
                    val request = js.removeFirst()
                    awaited = JsonParser.parseString(request).asJsonObject["callback"]?.asString
                    awaitedUntil = System.currentTimeMillis() + 3000
                    println("js request: $request")
                    played = true
                    taps.remove("js")
                    if (dappPage != null) provide(shadowOf(dappPage).getJavascriptInterface(provider), JsonParser.parseString(request).asJsonObject)
                    else page!!.jsBridges.getValue("xworld").jsbridge(request)
                    if (js.isEmpty()) taps.addAll(then)
                }
                val dialog = ShadowDialog.getShownDialogs() // a dialog over the screen
                    .lastOrNull { it.isShowing && (it.ownerActivity == null || it.ownerActivity === screen) && it.window!!.decorView.isAttachedToWindow } // focus comes after the window is attached
                if (dialog != null && shownDialogs.add(dialog)) { // its texts and a PNG of it
                    println("dialog: " + texts(dialog.window!!.decorView).joinToString(" | "))
                    dialog.window!!.decorView.dispatchWindowFocusChanged(true) // the system gives the new window the focus
                    shoot(dialog.window!!.decorView, File(dir, "%02d-dialog.png".format(n++)))
                }
                if (taps.firstOrNull() == "(back)" && under.isNotEmpty() && screen !== tapped) { taps.removeFirst(); screen.onBackPressed(); continue } // the back key on the screen over another
                val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
                val swipe = taps.firstOrNull() == "(swipe)"
                val tap = taps.firstOrNull()?.substringBefore('=')?.let { name ->
                    val id = if (name.toIntOrNull() != null) 0 else app.resources.getIdentifier(name, "id", app.packageName) // a digit is a key's text
                    if (swipe) tree(screen.window.decorView).firstOrNull { it.isShown && it.canScrollVertically(1) }
                    else (dialogs.reversed() + screen.window.decorView).firstNotNullOfOrNull { v -> if (id != 0) tree(v).filter { it.id == id }.let { l -> l.firstOrNull { it.isShown && it.getGlobalVisibleRect(Rect()) } ?: l.firstOrNull { it.isShown } ?: l.firstOrNull() } else labelled(v, name) ?: rowOf(v, name) }
                }?.let { v -> if (v.isClickable || v !is ViewGroup || swipe) v else (0 until v.childCount).map(v::getChildAt).filter { it.isClickable }
                    .minByOrNull { Math.abs(it.left - v.scrollX) } ?: v } // a row of items or a pager: the item it shows first
                if (tap == null && taps.firstOrNull() == "drawer") views(screen.window.decorView, DrawerLayout::class.java).firstOrNull()?.let { // the user's swipe from the edge
                    if (it.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED) { println("tap: ${taps.removeFirst()}"); it.openDrawer(GravityCompat.START, false) }
                }
                if (tap == null && taps.firstOrNull() == "back" && (awaited == null || System.currentTimeMillis() > awaitedUntil)) { taps.removeFirst(); screen.onBackPressed() } // the device's back key
                else if (tap == null || !tap.isShown || !(tap.isClickable || '=' in taps.first() || swipe)) seenAt = 0L else if (seenAt == 0L) seenAt = System.currentTimeMillis()
                else if (System.currentTimeMillis() - seenAt >= 500) { // "name=text" types into the view
                    seenAt = 0L
                    tapped = screen
                    val t = taps.removeFirst()
                    if (swipe) { shot(screen); tap.scrollBy(0, tap.height * 3 / 4) }
                    else if ('=' in t) (tap as TextView).text = t.substringAfter('=') else tap.performClick()
                }
                val asked = shadowOf(screen).peekNextStartedActivityForResult()
                if (pick != null && asked?.intent?.action == Intent.ACTION_GET_CONTENT) { // the picker hands back the file
                    shadowOf(screen).nextStartedActivityForResult
                    if (shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_GET_CONTENT) shadowOf(screen).nextStartedActivity
                    shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(pick).absoluteFile)))
                }
                val notified = taps.firstOrNull()?.let { title -> // a notification, tapped by its title
                    shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                        .lastOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }
                }
                if (tap == null && notified != null) { taps.removeFirst(); notified.contentIntent.send() }
                if (dapp != null) Web3Wallet.getListOfActiveSessions().lastOrNull()?.let { session ->
                    val call = JsonParser.parseString(dapp).asJsonObject
                    println("dapp request: $dapp")
                    Relay.dappRequest(session.topic, call["chainId"].asString, call["method"].asString, call["params"].toString())
                    dapp = null
                }
                Relay.sentToDapps().drop(heard).forEach { heard++; println("dapp got: ${it.method ?: "reply ${it.id}"} ${it.params}") }
            }
            printEvaluated(screen.window.decorView)
            shot(screen)
            next = shadowOf(screen).nextStartedActivity
            val last = screen
            if (next == null && !(screen.isFinishing && under.isNotEmpty())) screen = null
            if (next == null && screen == null && last.isFinishing && under.isEmpty()) { // the app closed: its process runs on, as Android keeps it
                val end = SystemClock.uptimeMillis() + waitMs
                while (SystemClock.uptimeMillis() < end) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); device.runServices() }
            }
            if (next == null && screen == null && install != null) { installed(app, device, last, install, File(dir, "%02d-installed.png".format(n++))); install = null }
            if (next == null && screen == null && again) { again = false; next = app.packageManager.getLaunchIntentForPackage(app.packageName) }
            if (next == null && screen == null && push != null) { next = pushed(app, push); push = null }
        }
    }

    /** The system's permission dialog, if the screen asked for one, answered as a user who allows; always true. */
    private fun allowed(app: Application, screen: Activity): Boolean {
        if (shadowOf(screen).peekNextStartedActivity()?.action != "android.content.pm.action.REQUEST_PERMISSIONS") return true
        shadowOf(screen).nextStartedActivity
        val asked = shadowOf(screen).lastRequestedPermission ?: return true
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        return true
    }

    /** A dapp page's provider call on the app's object: {"object": NAME, "method": M, "args": [...]}. */
    private fun provide(target: Any, request: com.google.gson.JsonObject) {
        val args = request["args"].asJsonArray
        val m = target.javaClass.declaredMethods.first { it.name == request["method"].asString && it.parameterCount == args.size() }
        m.isAccessible = true
        m.invoke(target, *m.parameterTypes.mapIndexed { i, t ->
            val a = args[i]
            when { a.isJsonNull -> null; t == Long::class.javaPrimitiveType -> a.asLong; t == Int::class.javaPrimitiveType -> a.asInt; else -> a.asString }
        }.toTypedArray())
    }

    /** The push host and the system: the message to the app's FCM receiver, the push service it starts, the tap. */
    private fun pushed(app: Application, data: String): Intent? {
        val manager = app.getSystemService(NotificationManager::class.java)
        val before = shadowOf(manager).allNotifications.size
        val message = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("google.message_id", "0:${System.currentTimeMillis()}")
        com.google.gson.JsonParser.parseString(data).asJsonObject.entrySet().forEach { (k, v) -> message.putExtra(k, v.asString) }
        app.sendBroadcast(message)
        val deadline = SystemClock.uptimeMillis() + waitMs
        while (shadowOf(manager).allNotifications.size == before && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(app).nextStartedService?.let { started ->
                val service = app.packageManager.resolveService(started, 0)?.serviceInfo?.name ?: return@let
                Robolectric.buildService(Class.forName(service).asSubclass(Service::class.java), started).create().startCommand(0, 1)
            }
        }
        val posted = shadowOf(manager).allNotifications.drop(before).lastOrNull() ?: return null.also { println("notification: none") }
        println("notification: ${posted.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${posted.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        return shadowOf(posted.contentIntent).savedIntent
    }

    /** The user installs [pkg] over [last]; the app's work runs until its window shows over the screen or a notification posts. */
    private fun installed(app: Application, device: Device, last: Activity, pkg: String, png: File) {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val windows = { Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views }
        val before = windows().size to notifications.allNotifications.size
        device.install(pkg)
        val deadline = SystemClock.uptimeMillis() + waitMs
        while (SystemClock.uptimeMillis() < deadline && windows().size == before.first && notifications.allNotifications.size == before.second) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            device.runServices()
        }
        notifications.allNotifications.drop(before.second).forEach { println("notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}") }
        val shown = windows().drop(before.first).onEach { println("window: " + texts(it).joinToString(" | ")) }
        shoot(last.window.decorView, png, shown)
        println("screen: $pkg installed -> ${png.path}")
    }

    private fun jsRequests(): List<String> {
        val given = System.getProperty("start.js")?.trim() ?: return emptyList()
        if (!given.startsWith("[")) return given.lines().filter { it.isNotBlank() }
        return com.google.gson.JsonParser.parseString(given).asJsonArray.map { it.toString() }
    }

    private fun delivered(app: Application, link: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).let { view ->
        val target = app.packageManager.resolveActivity(view, 0)?.activityInfo ?: error("no activity of the manifest takes $link")
        view.setClassName(app, target.name)
    }

    /** A view without an id, tapped by the text a user sees on it (a bottom tab's title, a label). */
    private fun labelled(v: View, text: String): View? {
        if (v.isClickable && ((v as? BottomTab)?.getTitle() == text || (v as? TextView)?.text?.toString() == text)) return v
        if (v is ViewGroup) (0 until v.childCount).forEach { i -> labelled(v.getChildAt(i), text)?.let { return it } }
        return null
    }

    /** A row tapped by the text on it (as shown): the nearest tappable view around that text. */
    private fun rowOf(v: View, text: String): View? {
        if ((v as? TextView)?.text?.toString() == text && v.isShown) return generateSequence<View>(v) { it.parent as? View }.firstOrNull { it.isClickable }
        if (v is ViewGroup) (0 until v.childCount).forEach { i -> rowOf(v.getChildAt(i), text)?.let { return it } }
        return null
    }

    /** [v] and every view under it. */
    private fun tree(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { tree(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString()).filter { v.isShown && it.isNotBlank() }
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    private fun <V : View> views(v: View, type: Class<V>): List<V> = if (type.isInstance(v)) listOf(type.cast(v)) else
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList()

    private fun webViews(v: View): List<WebView> =
        if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) } else emptyList()

    private fun shoot(root: View, out: File, dialogs: List<View> = emptyList()) {
        val w = 720
        val h = 1280
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialogs.forEach { d -> // the dialogs on top, each in the middle of the screen
            val asked = (d.layoutParams as? WindowManager.LayoutParams)?.width ?: 0 // the width the window asks, else 90%
            val dw = if (asked > 0) minOf(asked, w) else if (asked == WindowManager.LayoutParams.MATCH_PARENT) w else w * 9 / 10
            d.measure(View.MeasureSpec.makeMeasureSpec(dw, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST))
            d.layout(0, 0, d.measuredWidth, d.measuredHeight)
            canvas.save(); canvas.translate((w - d.measuredWidth) / 2f, (h - d.measuredHeight) / 2f); d.draw(canvas); canvas.restore()
        }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * AppsFlyer's servers' answer for this install (the conversion data), handed to the listeners the app gave the SDK as
 * the SDK hands it on a first start: the conversion data, then the deferred link.
 */
internal fun deliverDeferredLink(data: Map<String, String>) {
    com.appsflyer.internal.AFa1dSDK.AFInAppEventParameterName?.onConversionDataSuccess(data)
    val listener = com.appsflyer.internal.AFa1dSDK.valueOf().AFKeystoreWrapper().onResponseErrorNative().AFInAppEventType
    val link = com.appsflyer.deeplink.DeepLink.valueOf(org.json.JSONObject(data).put("is_deferred", true))
    listener?.onDeepLinking(com.appsflyer.deeplink.DeepLinkResult(link, null))
}

/** The start command on a device whose language is Russian (`-Dtest=StartAppRu`). */
@Config(qualifiers = "ru-w360dp-h640dp-xhdpi")
class StartAppRu : StartApp()

/**
 * The device around the app, the host's part: the apps installed on it (-Dstart.installed=PKG,...), the
 * system's pages that grant drawing over other apps and usage access (the user flips the app's switch there
 * and comes back; -Dstart.deny=overlay,usage starts without the grants), the system's screen-capture consent
 * (the user starts it), the services the app starts, and another app played for -Dstart.play seconds with the
 * app's windows drawn over it (a PNG each time they change).
 */
internal class Device(
    private val app: Application,
    private val installed: List<String> = System.getProperty("start.installed", "").split(',').filter { it.isNotBlank() },
    private val playMs: Long = System.getProperty("start.play", "60").toLong() * 1000,
    private val dir: File? = null,
    private val index: File? = null
) {
    private val pm = shadowOf(app.packageManager)
    /** The app's windows seen over the other app, by class. */
    val windowsSeen = mutableListOf<String>()
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private var starts = 0
    private val deny = System.getProperty("start.deny", "")
    private var overlay = "overlay" !in deny
    private var usage = "usage" !in deny

    init {
        installed.forEach(::add)
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE) // granted at install
        // the app's content providers (its libraries' event stores...), which Android creates in the app's process
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach { p ->
            runCatching { Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider::class.java)).create(p) }
        }
        app.applicationInfo.processName = app.packageName // the package manager's default: the app runs in its package's process
        // on a Wi-Fi network that reaches the Internet (validated), as the system reports it once its check passes
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { c ->
            listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach { shadowOf(c).addCapability(it) }
            shadowOf(c).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        for (action in listOf(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
            val page = ComponentName(SETTINGS, "$SETTINGS.Settings$" + action.substringAfterLast('.'))
            pm.addActivityIfNotPresent(page)
            pm.addIntentFilterForActivity(page, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
            pm.addIntentFilterForActivity(page, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("package") })
        }
        val manager = app.getSystemService(AppOpsManager::class.java) // the app-ops service answers a check from the grants
        val deep = ReflectionHelpers.createDeepProxy(IAppOpsService::class.java)
        val service = Proxy.newProxyInstance(IAppOpsService::class.java.classLoader, arrayOf(IAppOpsService::class.java)) { _, m, a ->
            if (m.name == "checkOperationForDevice") shadowOf(manager).unsafeCheckOpRawNoThrow(AppOpsManager.opToPublicName(a[0] as Int), a[1] as Int, a[2] as String?) else m.invoke(deep, *(a ?: emptyArray()))
        } as IAppOpsService
        ShadowServiceManager.addBinderService(Context.APP_OPS_SERVICE, IAppOpsService::class.java, service)
        ReflectionHelpers.setField(manager, "mService", service)
        grant()
        // a fingerprint reader with one finger enrolled, a secure lock screen, and the key store (FingerprintShadows)
        pm.setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply { setIsHardwareDetected(true); setDefaultFingerprints(1) }
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        FingerprintShadows.Keystore.install()
        VideoDecoderHost.install() // the device's video decoder
    }

    /** The user touches the fingerprint reader with the enrolled finger when the system's prompt shows; false if none shows. */
    fun touchFingerprint(): Boolean {
        if (!FingerprintShadows.Prompt.showing()) return false
        println("system: fingerprint prompt: the user touches the reader")
        FingerprintShadows.Prompt.touch()
        return true
    }

    private fun grant() {
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        val mode = { on: Boolean -> if (on) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED }
        ShadowSettings.setCanDrawOverlays(overlay)
        for (uid in setOf(Process.myUid(), Binder.getCallingUid())) {
            ops.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, app.packageName, mode(overlay))
            ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.packageName, mode(usage))
        }
    }

    private fun add(pkg: String) {
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg.substringAfterLast('.') } })
        pm.setApplicationIcon(pkg, BitmapDrawable(app.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }))
        val main = ComponentName(pkg, "$pkg.MainActivity")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** The user installs [pkg] (from a store) while the app runs: the system's package-added broadcast follows. */
    fun install(pkg: String) {
        add(pkg)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)))
        println("system: $pkg installed")
    }

    /** Another app's activity that the app started: what it hands back (result code, data). */
    fun otherApp(intent: Intent, target: ComponentName, png: () -> Int): Pair<Int, Intent?> {
        val consent = app.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent().component
        return when {
            target.packageName == SETTINGS -> {
                if (intent.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION) overlay = !overlay else usage = !usage
                grant()
                println("system: ${intent.action}: the user turns the app's switch ${if (overlay && usage) "on" else "off"} (overlay $overlay, usage access $usage)")
                Activity.RESULT_CANCELED to null
            }
            target == consent -> Activity.RESULT_OK to Intent().also { println("system: screen capture consent: the user starts it") }
            target.packageName in installed -> { play(target.packageName, png); Activity.RESULT_CANCELED to null }
            else -> Activity.RESULT_CANCELED to null
        }
    }

    /** Starts the services the app asked for, and stops those it stopped. */
    fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val cls = intent.component?.className ?: continue
            services.getOrPut(cls) { Robolectric.buildService(Class.forName(cls).asSubclass(Service::class.java), intent).create() }
                .withIntent(intent).startCommand(0, ++starts)
            println("service: $cls started")
        }
        while (true) {
            val intent = shadowOf(app).nextStoppedService ?: break
            services.remove(intent.component?.className)?.destroy()
        }
        services.entries.removeAll { (cls, c) -> shadowOf(c.get()).isStoppedBySelf.also { if (it) { c.destroy(); println("service: $cls stopped") } } }
    }

    private fun play(pkg: String, png: () -> Int) {
        val stats = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        stats.addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)
        println("other app: $pkg in the foreground for ${playMs / 1000} s")
        val end = SystemClock.uptimeMillis() + playMs
        var shown = emptyList<View>()
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the clock moves as on a device: the app's
            Thread.sleep(50) // checks on other threads (their time-outs are half a second) answer in time
            runServices()
            val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
                .filter { (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
            if (windows != shown && windows.isNotEmpty()) shot(pkg, windows.onEach { windowsSeen += content(it) }, png)
            shown = windows
        }
        stats.addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_PAUSED)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); runServices() }
    }

    /** The other app's screen (its package name) with the app's windows over it, where they are placed. */
    private fun shot(pkg: String, windows: List<View>, png: () -> Int) {
        if (dir == null || index == null) return
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.DKGRAY) }
        canvas.drawText(pkg, 40f, 640f, Paint().apply { color = Color.WHITE; textSize = 36f })
        windows.forEach { v ->
            val lp = v.layoutParams as WindowManager.LayoutParams
            val spec = { size: Int -> if (size > 0) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) else View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST) }
            v.measure(spec(lp.width), spec(lp.height))
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            canvas.save(); canvas.translate(lp.x.toFloat(), lp.y.toFloat()); v.draw(canvas); canvas.restore()
        }
        val file = File(dir, "%02d-%s.png".format(png(), pkg))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        index.appendText("$pkg ${file.path}\n")
        println("screen: $pkg -> ${file.path} (app windows: ${windows.joinToString { content(it) }})")
    }

    /** What a window shows: its first view below the root. */
    private fun content(v: View): String = ((v as? ViewGroup)?.getChildAt(0) ?: v).javaClass.simpleName

    companion object {
        const val SETTINGS = "com.android.settings"
    }
}
