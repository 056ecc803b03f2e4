package com.xworld.free.welfare.game.app.io

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import stub.server.StubServer
import java.io.File
import java.time.Duration

/**
 * The start command (not a test): `mvn -B -o test -Dtest=StartApp [-Dstart.link=URI | -Dstart.activity=CLASS]`.
 * Does the host's part: stand-in backend on 127.0.0.1:8080, the Application from the manifest, the
 * launcher activity (or the link / activity given), the main looper, and each activity the app
 * starts; writes a PNG per screen and a line "activity png" to target/screens/screens.txt (-Dstart.out).
 * No page engine runs under Robolectric: a page a WebView loads is reported loaded to the client the app
 * set, as the engine would. -Dstart.tap=id,id... taps those views (resource id names, or the text shown on a
 * view that has no id, such as a bottom tab's title) in turn, as a user would, each when it shows and takes taps. -Dstart.again starts the launcher once more after the last screen, with the
 * app's data kept. A tap "(back)" is the back key on the next screen that opens over another (a pop-up, a page): it
 * closes, and the one below shows again. -Dstart.back=URI: when the app sends a link to another app (a browser, Telegram), that app
 * hands this link back, "{state}" replaced by the state parameter of the link sent. -Dstart.js=REQUEST (repeatable: several requests, one a line or as a JSON array) plays a
 * page's part: each request goes in turn to the `xworld` object of the page on screen, once loaded, as the
 * page would call it, and what the app evaluates on the page after it (the callback) is printed as "js:".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val waitMs = System.getProperty("start.wait", "8000").toLong()

    @Test
    fun start() {
        runCatching { StubServer.startOnce(8080) } // held by another sandbox of this JVM: same stand-in
        val app: Application = RuntimeEnvironment.getApplication()
        val crash = Thread.getDefaultUncaughtExceptionHandler() // as logcat: print the crash, then the app's handler
        Thread.setDefaultUncaughtExceptionHandler { t, e -> e.printStackTrace(); crash?.uncaughtException(t, e) }
        val link = System.getProperty("start.link")
        val activity = System.getProperty("start.activity")
        var next: Intent? = when {
            activity != null -> Intent().setClassName(app, activity)
            link != null -> delivered(app, link)
            else -> app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity")
        }
        val dir = File(System.getProperty("start.out", "target/screens")).apply { mkdirs() }
        val index = File(dir, "screens.txt").apply { writeText("") }
        var n = 0
        var again = System.getProperty("start.again") != null // the user starts the app a second time
        var back = System.getProperty("start.back") // the link another app hands back, as Android delivers it
        var out: Uri? = null // the last link the app sent to another app
        val taps = ArrayDeque(System.getProperty("start.tap", "").split(',').filter { it.isNotBlank() })
        val loaded = mutableSetOf<Pair<WebView, String>>()
        val js = ArrayDeque(jsRequests())
        val evaluated = mutableMapOf<WebView, String?>() // what the app last evaluated on each page
        var played = false
        val printEvaluated = { root: View -> // what the app evaluated on its pages since the last look: a callback, an event
            evaluated.keys.plus(webViews(root)).distinct().forEach { web ->
                val last = shadowOf(web).lastEvaluatedJavascript
                if (played && last != null && evaluated[web] !== last) println("js: $last")
                evaluated[web] = last
            }
        }
        val below = ArrayDeque<Activity>() // screens under the one on top, shown again when it closes
        var shown: Activity? = null
        var tapped: Activity? = null // the screen of the last tap
        while ((next != null || shown != null) && n < 20) {
            val name = next?.let { it.component?.className ?: app.packageManager.resolveActivity(it, 0)?.activityInfo?.name }
            if (shown == null && name == null) { // no activity here takes it: it goes to another app (a browser, Telegram...)
                out = next!!.data.also { println("link out: $it") }
                next = back?.let { delivered(app, it.replace("{state}", out?.getQueryParameter("state") ?: "")) }
                back = null
                continue
            }
            val screen = shown ?: Robolectric.buildActivity(Class.forName(name!!).asSubclass(Activity::class.java), next).setup().get()
            val cls = screen.javaClass
            shown = null
            val deadline = System.currentTimeMillis() + waitMs
            while (shadowOf(screen).peekNextStartedActivity() == null && !screen.isFinishing && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the clock moves as on a device
                webViews(screen.window.decorView).forEach { web ->
                    val url = shadowOf(web).lastLoadedUrl
                    if (url != null && !url.startsWith("javascript:") && loaded.add(web to url)) {
                        shadowOf(web).webViewClient.apply {
                            onPageStarted(web, url, null); onPageCommitVisible(web, url); onPageFinished(web, url)
                        }
                    }
                }
                printEvaluated(screen.window.decorView)
                val page = webViews(screen.window.decorView).filterIsInstance<XWebView>()
                    .firstOrNull { it.isShown && (it.parent as View).getGlobalVisibleRect(Rect()) && it.jsBridges.containsKey("xworld") && loaded.any { (w, _) -> w === it } }
                if (page != null && js.isNotEmpty() && taps.isEmpty()) {
                    val request = js.removeFirst()
                    println("js request: $request")
                    played = true
                    page.jsBridges.getValue("xworld").jsbridge(request)
                }
                if (taps.firstOrNull() == "(back)" && below.isNotEmpty() && screen !== tapped) { taps.removeFirst(); screen.onBackPressed(); continue } // the back key
                val tap = taps.firstOrNull()?.let { name ->
                    val id = app.resources.getIdentifier(name, "id", app.packageName)
                    if (id != 0) screen.findViewById<View>(id) else labelled(screen.window.decorView, name) ?: item(screen.window.decorView, name)
                }
                if (tap != null && tap.isShown && tap.isClickable) { taps.removeFirst(); tapped = screen; tap.performClick() }
            }
            printEvaluated(screen.window.decorView)
            val png = File(dir, "%02d-%s.png".format(n++, cls.simpleName))
            shoot(screen.window.decorView, png)
            index.appendText("${cls.name} ${png.path}\n")
            println("screen: ${cls.name} -> ${png.path}")
            next = shadowOf(screen).nextStartedActivity
            if (next != null && !screen.isFinishing) below.addLast(screen)
            if (next == null && screen.isFinishing) shown = below.removeLastOrNull()
            if (next == null && shown == null && again) { again = false; next = app.packageManager.getLaunchIntentForPackage(app.packageName) }
        }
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

    /** A list item or tile that shows [text] on a label of its own, which passes the tap to it. */
    private fun item(v: View, text: String): View? {
        if (v is TextView && v.isShown && v.text.toString() == text) return generateSequence(v as View) { it.parent as? View }.firstOrNull { it.isClickable }
        if (v is ViewGroup) (0 until v.childCount).forEach { i -> item(v.getChildAt(i), text)?.let { return it } }
        return null
    }

    private fun webViews(v: View): List<WebView> =
        if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) } else emptyList()

    private fun shoot(root: View, out: File) {
        val w = 720
        val h = 1280
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
