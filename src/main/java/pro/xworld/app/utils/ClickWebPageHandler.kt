/*
 * Builds the relative route strings for the app's web pages (tasks, wallet dialogs, strategy
 * lists, product and profile pages, in-app dialogs) and opens them in WebView screens. A path goes
 * through toFullUrl, which puts the web host in front unless the path is already an http(s) URL.
 * createWebViewIntent or createTransparentWebViewIntent then adds display extras, and the caller's
 * Context starts the activity. The route checks run on new Default-dispatcher coroutines and
 * switch to Main to start activities and, if asked, finish the calling Activity. The object holds
 * no mutable state, and many of its one-line members forward to the builders under other names.
 */
package pro.xworld.app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.NFTToken
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.bean.WebData
import pro.xworld.app.ui.web.TransparentWebViewActivity
import pro.xworld.app.ui.web.WebViewActivity
import pro.xworld.usagewindow.PackageUtils

/**
 * Every builder puts its values into the query with string templates and no encoding, so a null
 * argument shows up as the text null, and an & or = inside a value changes the query.
 */
@SuppressLint("LogNotTimber")
object ClickWebPageHandler {

    /** The handler itself, for callers written against an instance. */
    @JvmField
    val instance: ClickWebPageHandler = this

    /**
     * extra is appended straight after the from value with no separator, so it has to start with
     * "&" to add its own parameters; for example, from "tab" and extra "&x=1" give
     * ...&from=tab&x=1.
     */
    fun buildWelfareTaskUrlWithExtra(productPid: Long?, campId: Long?, from: String, extra: String): String {
        return """task/welfare?productId=$productPid&campId=$campId&dailyTask=0&from=$from$extra"""
    }

    /**
     * A null or empty tokenType leaves out the tokenType parameter; nftInfo passes through
     * AppUtils.base64Encode before it is put under walletInfo.
     */
    fun buildOperatorDialogUrl(operate: String?, nftInfo: String?, tokenType: String? = null): String {
        return if(tokenType.isNullOrEmpty()) "wallet/operatorDialog?operate=$operate&walletInfo=${AppUtils.base64Encode(nftInfo)}"
        else "wallet/operatorDialog?operate=$operate&tokenType=$tokenType&walletInfo=${AppUtils.base64Encode(nftInfo)}"
    }

    /**
     * A null amount gives "amount=null", and a Double is printed in Kotlin's usual form, such as
     * 10.0.
     */
    fun buildWithdrawUrl(amount: Double?): String {
        return """user/withdraw?amount=$amount"""
    }

    /**
     * The whole NFTToken is turned into JSON by a new Gson instance and then base64-encoded; it
     * goes under nftInfo, not the walletInfo key that buildOperatorDialogUrl uses.
     */
    fun buildNftUrl(nftToken: NFTToken): String {
        val json = Gson().toJson(nftToken)
        return """wallet/operatorDialog?operate=nft&nftInfo=${AppUtils.base64Encode(json)}"""
    }

    /**
     * For example, title "Top" and tab "new" with the default strategy give
     * /task/strategyV2?strategy=rcmd_strategy_recently_v2&title=Top&tab=new. The default applies
     * only when strategy is left out, so passing null explicitly gives strategy=null.
     */
    fun buildStrategyUrl(title: String? = null, strategy: String? = "rcmd_strategy_recently_v2", tab: String? = null): String {
        var url = if (title.isNullOrEmpty()) {
            "/task/strategyV2?strategy=${strategy}"
        } else {
            "/task/strategyV2?strategy=${strategy}&title=$title"
        }
        if (!tab.isNullOrEmpty()) {
            url += "&tab=$tab"
        }
        return url
    }

    fun buildExchangeUrl(data: String?, title: String, fullscreen: Boolean = true): String {
        return "wallet/exchange?walletInfo=${AppUtils.base64Encode(data)}&title=$title&fullscreen=$fullscreen"
    }

    /**
     * With upgrade set, upgrade=true comes before petId; otherwise only type and petId are sent.
     */
    fun buildPetDialogUrl(petPid: Long?, upgrade: Boolean = false): String {
        if (upgrade) return "appDialog?type=pet&upgrade=true&petId=$petPid"
        return """appDialog?type=pet&petId=$petPid"""
    }

    fun buildTaskDetailsUrl(taskId: String?): String {
        return "task/detailsV2?from=deeplink&taskId=$taskId"
    }

    /**
     * strategy is always passed explicitly, so a null here gives strategy=null instead of the
     * default, and no tab is added.
     */
    fun buildDefaultStrategyUrl(title: String?, strategy: String?): String {
        return ClickWebPageHandler.buildStrategyUrl(title, strategy)
    }

    /**
     * The same id is used twice; for example, 42 gives gameId=42&mchId=VG42.
     */
    fun buildRechargeTaskUrl(productId: Long?): String {
        return """/task/recharge?gameId=$productId&mchId=VG$productId"""
    }

    @JvmStatic
    fun toFullUrl(path: String?): String {
        //在这裡组装成域名+项目名称
        return if(path.isNullOrEmpty()) ""
        else {
            if (path.startsWith("http://") ||
                path.startsWith("https://")
            ) {
                path
            } else {
                InfoHelper.instance.webUrl + if (path.startsWith("/")) path else "/$path"
            }
        }
    }

    fun buildRewardDialogUrl(json: String?): String {
        return "appDialog?type=reward&rewardData=$json"
    }

    /**
     * Only a null userId picks the shorter form; an empty string gives "profile/?tab=earn...".
     */
    fun buildProfileEarnUrl(range: String?, userId: String? = null): String {
        return if (userId == null)"profile?tab=earn&range=$range"
        else "profile/$userId?tab=earn&range=$range"
    }

    /**
     * The path prefix is read from RemoteConfig on every call, so a changed remote value applies
     * to the next URL built.
     */
    fun buildProductPageUrl(productId: Long?, from: String = "recentPlay", gameName: String? = null): String {
        return if (gameName.isNullOrEmpty()) {
            "${RemoteConfig.getWebProductPath()}?from=${from}&productId=$productId"
        } else {
            "${RemoteConfig.getWebProductPath()}?from=${from}&productId=$productId&gameName=${gameName}"
        }
    }
    fun buildProductPageUrlWithExtra(productPid: Long?, from: String, extra:String): String {
        return "${RemoteConfig.getWebProductPath()}?from=${from}&productId=$productPid$extra"
    }

    fun buildRankDetailUrl(rankId: Long?): String {
        return "/task/rank/detail?id=$rankId"
    }

    fun buildWelfareTaskUrl(productPid:Long?, campId:Long?, from: String="tab_xworld"):String{
        return """task/welfare?productId=$productPid&campId=$campId&dailyTask=0&from=$from"""
    }

    /**
     * The two true arguments passed to createIntent are kept as they are. A null intent from
     * TransparentWebViewActivity gives null, and not_back is set only when showTitlebar is true.
     */
    fun createTransparentWebViewIntent(context: Context?, url: String?, showTitlebar: Boolean = true): Intent? {
        val intent = TransparentWebViewActivity.createIntent(context, url, true, true) ?: return null
        intent.putExtra("show_progressbar", false) //不要访问的加载动画
        intent.putExtra("pin_close", false) //客户端添加悬浮关闭按钮
        intent.putExtra("statusbar_light", true) //状态栏浅色
        intent.putExtra("transparent", true) //是否透明模式
        if(showTitlebar) intent.putExtra("not_back", true)
        return intent
    }

    /**
     * When cacheable is false, url skips toFullUrl and is used exactly as given. A null intent
     * makes the call do nothing.
     */
    fun openTransparentWebView(context: Context?, url: String?, cacheable: Boolean = true) {
        val str = if (cacheable) toFullUrl(url) else url
        val intent = createTransparentWebViewIntent(context, str) ?: return
        context?.startActivity(intent)
    }

    fun createWebViewIntent(context: Context?, url: String?, showTitlebar: Boolean = true): Intent? {
        val intent = WebViewActivity.buildIntent(context, url, true, showTitlebar) ?: return null
        // These three extras are written only for the no-title-bar case, after buildIntent has
        // made the intent.
        if (!showTitlebar) {
            intent.putExtra("fullscreen", false) //是否全屏
            intent.putExtra("show_titlebar", true) //是否显示导航栏
            intent.putExtra("title", "") //导航栏的标题
        }
        intent.putExtra("show_progressbar", true) //显示加载进度条
        intent.putExtra("pin_close", false) //客户端添加悬浮关闭按钮
        intent.putExtra("statusbar_light", true) //状态栏浅色
        return intent
    }

    /**
     * Always uses the default showTitlebar of true.
     */
    fun openWebView(context: Context?, url: String?, cacheable: Boolean = true) {
        val str = if (cacheable) toFullUrl(url) else url
        val intent = createWebViewIntent(context, str) ?: return
        context?.startActivity(intent)
    }

    /**
     * Changes the caller's webData in place, so the caller still sees trusted and statusbarLight
     * set after the call.
     */
    fun openWebViewWithData(context: Context?, webData: WebData) {
        webData.trusted = true
        webData.statusbarLight = true
        val intent = WebViewActivity.buildIntentFromData(context, webData) ?: return
        context?.startActivity(intent)
    }


    /**
     * Each call makes a new CoroutineScope that no lifecycle owns; the returned Job is the only
     * way to cancel the work.
     */
    fun checkRouteProductPage(context: Context?, url: String?, source: String, needFinish: Boolean): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            routeToProductPage(context, url, source, needFinish)
        }
    }

    /**
     * routeToWebPage switches to Main itself before it opens a page directly.
     */
    fun checkRouteWebPage(context: Context?, url: String?, oldCode: Boolean): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            routeToWebPage(context, url,  oldCode)
        }
    }

    /**
     * The launched work does nothing when context is null.
     */
    fun showMultipleTaskWebView(context: Context?, url: String?, source: String): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            showMultipleTaskWebPage(url, source, context)
        }
    }

    fun checkRouteCollectionPage(context: Context?, link: String?, needFinish: Boolean): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            try {
                // A null context, an empty link, or an id that is missing or not positive ends the
                // work quietly, and even with needFinish the Activity is not finished.
                if (context == null) return@launch
                if (link.isNullOrEmpty()) return@launch
                val uri = Uri.parse(link)
                val id = UrlUtils2.getQueryLong(uri, "id", 0L)
                if (id <= 0L) return@launch
                // The rank-detail path already carries id, so id is dropped from the link's
                // parameters; the rest, such as from=push, are added back by UrlUtils.addUrlParam.
                val path = ClickWebPageHandler.removeQueryParams(link, ClickWebPageHandler.buildRankDetailUrl(id), "id")
                // Starting the activity and finishing the caller happen on Main. openWebView
                // defaults cacheable to true, so the path is prefixed by toFullUrl.
                CoroutineScope(Dispatchers.Main).launch {
                    ClickWebPageHandler.openWebView(context, path)
                    if (needFinish && context is Activity) context.finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CoroutineScope(Dispatchers.Main).launch {
                    if (needFinish && context is Activity) context.finish()
                }
            }
        }
    }

    /**
     * Returns "" when url is empty or path is null. Returns path unchanged when url has no '?' or
     * when no parameters are left after removing keys. Otherwise the remaining parameters of url
     * are added to path.
     */
    fun removeQueryParams(url: String?, path: String?, vararg keys: String): String {
        if (url.isNullOrEmpty()) return ""
        if (path == null) return ""
        var newUrl: String = path
        var index = url.indexOf('?') //是否有查询参数
        if (index != -1) {
            val parameters: HashMap<String, Any> = UrlUtils.parseParams(url, false)
            if (keys.isNotEmpty()) {
                for (key in keys) {
                    parameters.remove(key)
                }
            }
            if (parameters.isNotEmpty()) { //重新组合查询参数
                newUrl = UrlUtils.addUrlParam(path, parameters)
            }
        }
        return newUrl
    }

    /**
     * Returns true when it handled the link itself and false for a null context, null data or an
     * unknown type; for deeplink and web types it returns what UrlUtils gives back.
     */
    fun handleDeeplink(context: Context?, data: ProductDeeplink?, productId: String?): Boolean {
        if (context == null) return false
        val deeplink = data ?: return false
        val link = deeplink.link

        // A link that starts with "/" is opened as a site path before type is checked, whatever
        // the type is.
        if (link != null && link.startsWith("/")) {//如果是"/"开头的html页面路径
            ClickWebPageHandler.openWebView(context, link)
            return true
        }

        // Types are compared without regard to case, so "Web" and "WEB" match too.
        if ("deeplink".equals(deeplink.type, true)) {
            return UrlUtils.openDeepLink(context, link)
        }
        if ("web".equals(deeplink.type, true)) {
            val wgtpData = WebData().apply {
                // A null link becomes an empty url instead of the text null.
                this.url = link ?: ""
                this.fullscreen = true //是否全屏模式
                this.multipleTasks = 1//允许在当前游戏页面再次启动游戏
                this.gameName = deeplink.gameName
                this.gamePid = productId
                this.title = deeplink.gameName
            }
            // In the minigame case the product id string is parsed to a Long, and a null or
            // non-numeric value becomes 0. The sensor orientation is set only for the other web
            // pages.
            if ("minigame".equals(deeplink.subMethod, true)) {
                wgtpData.innerMiniGame = true
                wgtpData.productId = productId?.toLongOrNull() ?: 0L
            } else {
                wgtpData.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
            return UrlUtils.openMiniGame(context, deeplink.method, wgtpData)
        }
        // For the app type, an installed package is launched. Otherwise link is opened as given,
        // without toFullUrl, and true is returned in both cases.
        if ("app".equals(deeplink.type, true)) {
            val packageName = deeplink.packageName
            if (PackageUtils.isInstalled(context, packageName)) {
                PackageUtils.launchApp(context, packageName)
            } else {
                ClickWebPageHandler.openWebView(context, link, false)
            }
            return true
        }
        return false
    }

    /**
     * The getter returns the same fixed string each time it is read.
     */
    val policyUrl: String
        get() = "https://app.example/policy.html"


    /** Opens a web page of the app (a path on the web host, or a full URL). */
    fun openPage(context: Context?, path: String?) = openWebView(context, path)

    fun openWebPage(context: Context?, path: String?) = openWebView(context, path)

    fun openUrl(context: Context?, url: String?) = openWebView(context, url)

    /**
     * Unlike openPage, this returns the intent and does not start it; the path is prefixed and the
     * title bar is kept.
     */
    fun createIntent(context: Context?, path: String?): Intent? = createWebViewIntent(context, toFullUrl(path))

    fun buildIntent(context: Context?, path: String?): Intent? = createWebViewIntent(context, toFullUrl(path))

    /**
     * No tokenType is passed, so the URL never has that parameter.
     */
    fun buildTokenActionUrl(operate: String?, tokenInfo: String?): String = buildOperatorDialogUrl(operate, tokenInfo)

    fun buildWalletUrl(operate: String?, tokenInfo: String?): String = buildOperatorDialogUrl(operate, tokenInfo)

    fun buildSwapPath(data: String?, title: String): String = buildExchangeUrl(data, title)

    /**
     * title is passed as gameName, so an empty title leaves gameName out.
     */
    fun buildProductUrl(productId: Long?, from: String = "recentPlay", title: String? = null): String =
        buildProductPageUrl(productId, from, title)

    fun buildProductDetailUrl(productId: Long?, from: String): String = buildProductPageUrl(productId, from)

    fun buildDeeplinkUrl(productId: Long?, from: String): String = buildProductPageUrl(productId, from)

    /** The recently played strategy page, titled [title], on the tab [page]. */
    fun buildPageUrl(title: String? = null, page: String? = null): String = buildStrategyUrl(title, tab = page)

    fun buildStrategyPageUrl(title: String? = null, strategy: String?): String = buildStrategyUrl(title, strategy)

    /** The task page of [taskId], titled [title]. */
    fun buildTaskUrl(taskId: Any?, title: String? = null): String {
        // taskId may be of any type and is turned into text; a null taskId gives taskId=null.
        val url = buildTaskDetailsUrl(taskId?.toString())
        return if (title.isNullOrEmpty()) url else "$url&title=$title"
    }

    /** The earnings ranking over [range] hours, of the user [userId] when given. */
    fun getPageUrl(range: String?, userId: String? = null): String = buildProfileEarnUrl(range, userId)

    /**
     * With no userId, the shorter profile path is built.
     */
    fun buildSceneUrl(range: String?): String = buildProfileEarnUrl(range)

    /** [path] with the query parameters of [link], less [keys]. */
    fun mergeLinkParams(link: String?, path: String?, vararg keys: String): String = removeQueryParams(link, path, *keys)

    /**
     * Runs in the caller's coroutine; checkRouteProductPage is the entry point that launches it on
     * Default.
     */
    suspend fun routeToProductPage(context: Context?, url: String?, source: String, needFinish: Boolean) =
        checkRouteProductPageTask(context, url, source, needFinish)

    /**
     * A non-suspending overload with non-null arguments that returns handleDeeplink's Boolean.
     */
    fun routeToProductPage(context: Context, data: ProductDeeplink, productId: String) =
        handleDeeplink(context, data, productId)

    /**
     * A route link carries the page in its "url" parameter (with type, orientation...); any other
     * link is itself the page and opens as it is.
     */
    suspend fun routeToWebPage(context: Context?, url: String?, needFinish: Boolean) {
        // A null url, or a URI that is not hierarchical such as a mailto: link, goes to
        // checkRouteWebPageCoroutine. For example, "/task/x?a=1" has no url parameter and is
        // opened directly.
        val uri = url?.let { Uri.parse(it) }
        if (uri != null && uri.isHierarchical && uri.getQueryParameter("url") == null) {
            // Switches to Main because checkRouteWebPage runs this on the Default dispatcher, and
            // the activity is started from here.
            withContext(Dispatchers.Main) { openWebView(context, url) }
            return
        }
        checkRouteWebPageCoroutine(context, url, needFinish)
    }

    /**
     * A null context drops the request without any signal to the caller.
     */
    fun showMultipleTaskWebPage(url: String?, source: String, context: Context?) {
        if (context != null) showMultipleTaskWebViewCoroutine(url, source, context)
    }
}
