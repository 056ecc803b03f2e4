package pro.xworld.app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import pro.xworld.app.net.bean.WebData
import pro.xworld.app.ui.main.MainActivity
import java.net.URLDecoder

/**
 * Opens the links of the app: "/path" and http(s) pages in the web screen, "xworld://home?tab=x"
 * on a main tab, "xblocal://product|collection" through the product and collection routes, and
 * any other link (app schemes, market, tg, the app's own deep links) by an ACTION_VIEW intent.
 * Also builds and reads URL query parameters.
 */
object UrlUtils {

    @JvmStatic
    fun parseParams(url: String?, decode: Boolean): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        val query = url?.substringAfter('?', "")?.substringBefore('#') ?: return result
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            val key = pair.substringBefore('=')
            val value = pair.substringAfter('=', "")
            result[key] = if (decode) URLDecoder.decode(value, "UTF-8") else value
        }
        return result
    }

    /** Appends the params as an encoded query; a null value gives "key=". */
    @JvmStatic
    fun addUrlParam(url: String, params: Map<String, *>): String =
        UrlUtils2.appendQueryParams(url, LinkedHashMap<String, Any?>(params))

    @JvmStatic
    fun addParams(url: String, params: Map<String, *>): String = addUrlParam(url, params)

    @JvmStatic
    fun appendParams(url: String, params: Map<String, *>): String = addUrlParam(url, params)

    @JvmStatic
    fun buildUrl(base: String, params: Map<String, *>): String = addUrlParam(base, params)

    /** Returns whether the link was opened. */
    @JvmStatic
    @JvmOverloads
    fun openUrl(context: Context?, url: String?, source: String = ""): Boolean {
        if (context == null || url.isNullOrEmpty()) return false
        if (url.startsWith("/")) {
            ClickWebPageHandler.openWebView(context, url)
            return true
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        if (scheme.equals("http", true) || scheme.equals("https", true)) {
            ClickWebPageHandler.openWebView(context, url, false)
            return true
        }
        if (scheme == "xworld" && uri.host == "home") {
            val intent = MainActivity.newIntent(context, uri.getQueryParameter("tab"), -1, uri.getQueryParameter("extra"))
            return start(context, intent)
        }
        if (scheme == "xblocal") {
            when (uri.host) {
                "product" -> ClickWebPageHandler.checkRouteProductPage(context, url, source, false)
                "collection" -> ClickWebPageHandler.checkRouteCollectionPage(context, url, false)
                else -> return false
            }
            return true
        }
        return openOutside(context, url)
    }

    @JvmStatic
    @JvmOverloads
    fun openLink(context: Context?, link: String?, source: String = ""): Boolean = openUrl(context, link, source)

    @JvmStatic
    fun openWithSource(context: Context?, link: String?, source: String): Boolean = openUrl(context, link, source)

    @JvmStatic
    fun openDeepLink(context: Context?, link: String?): Boolean = openUrl(context, link, "deeplink")

    @JvmStatic
    fun openWebPage(context: Context?, link: String?, source: String): Boolean = openUrl(context, link, source)

    /** Opens the link for the given ad set; the calling activity finishes when [finish] and it opened. */
    @JvmStatic
    fun openInApp(context: Context?, link: String?, adset: String, finish: Boolean): Boolean {
        val opened = openUrl(context, link, adset)
        if (opened && finish && context is Activity) context.finish()
        return opened
    }

    /**
     * A link met inside a web page: http(s) pages stay in the web view (false), any other link is
     * opened by the app.
     */
    @JvmStatic
    fun handleLink(context: Context?, url: String?, source: String, finish: Boolean): Boolean {
        if (url.isNullOrEmpty()) return false
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        return openInApp(context, url, source, finish)
    }

    /** Opens [data] in the web screen, or in the outside browser for the type "browser". */
    @JvmStatic
    fun openWebView(context: Context?, type: String?, data: WebData?): Boolean {
        if (context == null || data == null || data.url.isEmpty()) return false
        if ("browser".equals(type, true)) return openOutside(context, data.url)
        data.url = ClickWebPageHandler.toFullUrl(data.url)
        ClickWebPageHandler.openWebViewWithData(context, data)
        return true
    }

    @JvmStatic
    fun openWebPage(context: Context?, type: String?, data: WebData?): Boolean = openWebView(context, type, data)

    @JvmStatic
    fun openMiniGame(context: Context?, method: String?, data: WebData?): Boolean = openWebView(context, method, data)

    /** Opens the link in another app (browser, store, chat app...). */
    @JvmStatic
    fun openOutside(context: Context?, url: String?): Boolean {
        if (context == null || url.isNullOrEmpty()) return false
        return start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    @JvmStatic
    fun tryOpenUrl(context: Context?, url: String?): Boolean = openOutside(context, url)

    @JvmStatic
    fun openApkLink(context: Context?, url: String?): Boolean = openOutside(context, url)

    @JvmStatic
    fun openGooglePlay(context: Context?, packageName: String?): Boolean =
        openWithPackage(context, "com.android.vending", "market://details?id=$packageName") ||
            openOutside(context, "https://play.google.com/store/apps/details?id=$packageName")

    @JvmStatic
    fun openAppStore(context: Context?, packageName: String?): Boolean = openGooglePlay(context, packageName)

    @JvmStatic
    fun openWithPackage(context: Context?, packageName: String?, url: String?): Boolean =
        openWithPackage(context, packageName, "", url, false)

    /**
     * Opens [url] in the app [packageName] (and its activity [className] when given); failing
     * that, in any app when [openBrowser].
     */
    @JvmStatic
    fun openWithPackage(context: Context?, packageName: String?, className: String?, url: String?, openBrowser: Boolean): Boolean {
        if (context == null || url.isNullOrEmpty()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (!packageName.isNullOrEmpty()) {
            if (className.isNullOrEmpty()) intent.setPackage(packageName) else intent.setClassName(packageName, className)
        }
        return start(context, intent) || (openBrowser && openOutside(context, url))
    }

    @JvmStatic
    fun openApp(context: Context?, packageName: String?, className: String?, url: String?, openBrowser: Boolean): Boolean =
        openWithPackage(context, packageName, className, url, openBrowser)

    @JvmStatic
    fun openWithApp(context: Context?, packageName: String?, className: String?, url: String?, openBrowser: Boolean): Boolean =
        openWithPackage(context, packageName, className, url, openBrowser)

    /** Tries each package (package name to activity class) in turn, then any app when [openBrowser]. */
    @JvmStatic
    fun openWithPackages(context: Context?, packages: Map<String, String?>, url: String?, openBrowser: Boolean): Boolean {
        for ((packageName, className) in packages) {
            if (openWithPackage(context, packageName, className, url, false)) return true
        }
        return openBrowser && openOutside(context, url)
    }

    private fun start(context: Context, intent: Intent): Boolean {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }
}
