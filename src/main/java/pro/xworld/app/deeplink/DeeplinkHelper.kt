/*
 * Turns attribution data and app links into page jumps in two stages. Three public
 * checkDeeplinkData entry points take an AppsFlyer conversion map, a DeepLink object or a Uri.
 * Each saves af_dp and the adset, then hands a "-"-separated campaign string to the private
 * parser. The parser records one pending target through a setter, which raises a flag in
 * InfoHelper and saves an id or URL in UserPrefs, StorageProvider or InfoHelper. Later, once the
 * user id is positive, jumpDeeplinkPage consumes a saved af_dp first, or else the highest-priority
 * flag. Each jump method clears its flag and raises a paired flag that blocks further attribution
 * writes of that kind. jumpAppLinkPage instead acts on a Uri at once, trying product, campaign,
 * Twitter, Telegram and normal paths in turn.
 */
package pro.xworld.app.deeplink

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.appsflyer.deeplink.DeepLink
import java.net.URLDecoder
import org.json.JSONObject
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.datacenter.DataCenter
import pro.xworld.app.net.bean.ReadSource
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.post.PostDetailActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.utils.UrlUtils2

/**
 * Singleton with almost no state of its own: pending targets live in InfoHelper, UserPrefs and
 * StorageProvider, so they can be read across screens. Only lastOfferIsProduct is held in memory
 * here.
 */
@SuppressLint("LogNotTimber")
object DeeplinkHelper {
    // Whether setOfferId last stored a product id; the stored ids stay for the API and page
    // params, so jumpOfferPage uses this to open the latest offer.
    private var lastOfferIsProduct = false

    /**
     * Parses tokens shaped like NAME_value. token is used only as a fallback user token for
     * product links. When isFormAdjust is true, each setter skips the write if its flag or its
     * paired "already consumed" flag is set.
     */
    private fun checkDeeplinkData(
        deepLinkData: String?, token: String, isFormAdjust: Boolean = false
    ) {
        if (deepLinkData.isNullOrEmpty()) {
            return
        }
        // Example: "PRODUCT_12-CAMPAIGN_7-XCODE_a" splits into ["PRODUCT_12", "CAMPAIGN_7",
        // "XCODE_a"]. A value that contains "-" is therefore cut apart here.
        val datas = deepLinkData.split("-")
        var isProduct = false
        var isXstate = false
        var isTgToken = false
        var isPath = false
        // 只处理第一个匹配的类型
        for (data in datas) {
            // The first token carrying any of these four markers ends the loop. For PRODUCT and
            // XSTATE, an empty id leaves the result flag false, so the OFFER/POST/EVENT pass below
            // still runs. TGTOKEN and NORMAL always claim the link.
            if (data.contains("PRODUCT_")) {
                // longOnly makes a non-numeric id such as "PRODUCT_abc" come back as "", so no
                // product is stored.
                val offerId = getDeepData(data, "PRODUCT", true)
                if (offerId.isNotEmpty()) {
                    var campaignId = ""
                    // The campaign is taken from the first CAMPAIGN token anywhere in the list,
                    // before or after the product token. A non-numeric value yields "".
                    for (item in datas) {
                        if (item.contains("CAMPAIGN_")) {
                            campaignId = getDeepData(item, "CAMPAIGN", true)
                            break
                        }
                    }
                    setOfferId(offerId, true, isFormAdjust, campaignId)
                    isProduct = true
                }
                // An existing user token is kept. jumpOfferPage reports this value with the
                // product click and then clears it.
                if (InfoHelper.instance.userToken.isEmpty()) {
                    InfoHelper.instance.userToken = token
                }
                break
            } else if (data.contains("XSTATE_")) {
                val stateId = getDeepData(data, "XSTATE")
                if (stateId.isNotEmpty()) {
                    // The code has no numeric check. setAccountXLink drops the pair if either the
                    // state or the code is empty.
                    var codeId = ""
                    for (item in datas) {
                        if (item.contains("XCODE_")) {
                            codeId = getDeepData(item, "XCODE")
                            break
                        }
                    }
                    setAccountXLink(stateId, codeId, isFormAdjust)
                    isXstate = true
                }
                break
            } else if (data.contains("TGTOKEN_")) {
                val tgToken = getDeepData(data, "TGTOKEN")
                setAccountTgLink(tgToken, isFormAdjust)
                isTgToken = true
                break
            } else if (data.contains("NORMAL_")) {
                val tinyData = getDeepData(data, "NORMAL")
                var decodedData = ""
                try {
                    // On a decode failure decodedData stays "", so setNormalPath stores nothing,
                    // yet isPath is still true and the fallback pass is skipped. getDeepData
                    // splits on "_", so "NORMAL_%2Fa_b" yields only "%2Fa" before decoding.
                    decodedData = URLDecoder.decode(tinyData, "UTF-8")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                setNormalPath(decodedData, isFormAdjust)
                isPath = true
                break
            }
        }
        // The fallback pass below runs only when none of the four primary kinds was recorded.
        if (isProduct || isXstate || isTgToken || isPath) {
            return
        }
        var offerId = ""
        var eventId: String? = null
        var eventType: String? = null
        var userId: String? = null
        // OFFER and POST each end the loop at their first token. EVENT, EVENTTYPE and UID
        // accumulate, and later tokens overwrite earlier ones. Event tokens placed after an OFFER
        // or POST token are never read.
        for (data in datas) {
            if (data.contains("OFFER_")) {
                offerId = getDeepData(data, "OFFER", true)
                // Legacy offer id: passing isProduct = false routes it to deepLinkOfferId, and
                // jumpOfferPage opens it with the task-details page.
                setOfferId(offerId, false, isFormAdjust)
                break
            }
            if (data.contains("POST_")) {
                val postId = getDeepData(data, "POST", true)
                setPostId(postId, isFormAdjust)
                break
            }
            if (data.contains("EVENT_")) {
                eventId = getDeepData(data, "EVENT", true)
            }
            if (data.contains("EVENTTYPE_")) {
                eventType = getDeepData(data, "EVENTTYPE")
            }
            if (data.contains("UID_")) {
                userId = getDeepData(data, "UID")
            }
        }
        // All three parts are required. "EVENTTYPE_lucky-EVENT_9-UID_u1" builds
        // "lucky/land?event_id=9&share_uid=u1", a relative path that jumpEventPage later expands
        // with toFullUrl.
        if (!eventId.isNullOrEmpty() && !eventType.isNullOrEmpty() && !userId.isNullOrEmpty()) {
            val finEventPath = "$eventType/land?event_id=$eventId&share_uid=$userId"
            setEventPath(finEventPath, isFormAdjust)
        }
    }

    /**
     * Map form of the conversion data. It always parses with isFormAdjust = true, so targets
     * already pending or already consumed are not overwritten.
     */
    fun checkDeeplinkData(map: Map<String, Any?>?) {
        if (map == null || map.isEmpty()) {
            return
        }
        val data =
            (map["campaign"] ?: map["c"]) as? String ?: ""
        val afDp = map["af_dp"] as? String ?: ""
        if (afDp.isNotEmpty()) {
            // af_dp is saved even without a campaign. jumpDeeplinkPage tries it before any
            // flag-based target and removes it once read.
            StorageProvider.normalStore.putString("deeplink", afDp)
        }
        if (data.isNotEmpty()) {
            // The adset is saved only when a campaign is present. Later jumps use it as the
            // reporting adset and fall back to fixed labels when it is empty.
            InfoHelper.instance.oauthUrl = map["af_adset"] as? String ?: ""
            if (InfoHelper.instance.oauthUrl.isEmpty()) {
                InfoHelper.instance.oauthUrl = map["adset"] as? String ?: ""
            }
        }
        // The second argument ends up only as the fallback user token, here a label plus the
        // campaign string.
        checkDeeplinkData(data, "af_map: $data", true)
    }

    /**
     * DeepLink form of the same flow. isDefer changes only the token label. After parsing, it
     * notifies DataCenter so the main or login screen can act on the result.
     */
    fun checkDeeplinkData(deeplink: DeepLink?, isDefer: Boolean) {
        if (deeplink == null) {
            return
        }
        val campaign = deeplink.campaign ?: ""
        // The af_dp and adset values are read from this JSONObject with optString, so a missing
        // key gives "" rather than an exception.
        val deeplinkValue: JSONObject? = deeplink.AFInAppEventParameterName
        val afDp = deeplinkValue?.optString("af_dp", "") ?: ""
        if (afDp.isNotEmpty()) {
            StorageProvider.normalStore.putString("deeplink", afDp)
        }
        if (campaign.isNotEmpty()) {
            InfoHelper.instance.oauthUrl = deeplinkValue?.optString("af_adset", "") ?: ""
            if (InfoHelper.instance.oauthUrl.isEmpty()) {
                InfoHelper.instance.oauthUrl = deeplinkValue?.optString("adset", "") ?: ""
            }
        }
        checkDeeplinkData(
            campaign, (if (isDefer) "af_defer" else "af_direct") + ": " + campaign, true
        )
        // A pending Twitter link (regionCode) takes precedence over a Telegram link (pageUrl). The
        // target is "main" for a logged-in user (userId > 0), otherwise "login". With neither link
        // it always sends "jump_defer_link" to "main".
        if (InfoHelper.instance.regionCode.isNotEmpty()) {
            DataCenter.getInstance().notifyTaskChanged(
                if (UserPrefs.getInstance(WorldApplication.getAppContext()).userId > 0) "main" else "login",
                InfoHelper.instance.regionCode
            )
        } else if (InfoHelper.instance.pageUrl.isNotEmpty()) {
            DataCenter.getInstance().notifyTaskChanged(
                if (UserPrefs.getInstance(WorldApplication.getAppContext()).userId > 0) "main" else "login",
                InfoHelper.instance.pageUrl
            )
        } else {
            DataCenter.getInstance().notifyTaskChanged("main", "jump_defer_link")
        }
    }

    /**
     * Uri form. isFormAdjust defaults to false, so unlike the two attribution forms it overwrites
     * a pending target of the same kind.
     */
    fun checkDeeplinkData(uri: Uri?, isFormAdjust: Boolean = false) {
        if (uri == null) return
        var campaignId = UrlUtils2.getQueryString(uri, "campaign", null)
        // Falls back to "c" only when the "campaign" lookup returns null.
        if (campaignId == null) {
            campaignId = UrlUtils2.getQueryString(uri, "c", null)
        }
        val afDp = UrlUtils2.getQueryString(uri, "af_dp", null)
        if (!afDp.isNullOrEmpty()) {
            StorageProvider.normalStore.putString("deeplink", afDp)
        }
        if (!campaignId.isNullOrEmpty()) {
            InfoHelper.instance.oauthUrl = UrlUtils2.getQueryString(uri, "af_adset", "")
            if (InfoHelper.instance.oauthUrl.isEmpty()) {
                InfoHelper.instance.oauthUrl = UrlUtils2.getQueryString(uri, "adset", "")
            }
        }
        // The full uri string is passed as the fallback user token.
        checkDeeplinkData(campaignId, uri.toString(), isFormAdjust)
    }

    /**
     * Shared setter pattern: an empty value is ignored. For attribution input, a pending post
     * (isPendingRefresh) or one already opened (isNotifyEnabled, set by jumpPostPage) blocks the
     * write.
     */
    private fun setPostId(postId: String, isFormAdjust: Boolean = false) {
        if (postId.isEmpty()) {
            return
        }
        if (isFormAdjust) {
            if (InfoHelper.instance.isPendingRefresh) {
                return
            }
            if (InfoHelper.instance.isNotifyEnabled) {
                return
            }
        }
        // The flag is what jumpDeeplinkPage checks; the id itself is read back by jumpPostPage.
        InfoHelper.instance.isPendingRefresh = true
        StorageProvider.normalStore.putString("deeplink_post_id", postId)
    }

    /**
     * Blocked for attribution input while an event is pending (isShowBanner) or after one was
     * opened (isHasWallet, set by jumpEventPage).
     */
    private fun setEventPath(eventPath: String, isFormAdjust: Boolean = false) {
        if (eventPath.isEmpty()) {
            return
        }
        if (isFormAdjust) {
            if (InfoHelper.instance.isShowBanner) {
                return
            }
            if (InfoHelper.instance.isHasWallet) {
                return
            }
        }
        InfoHelper.instance.isShowBanner = true
        StorageProvider.getInstance().h5Store.putString("deeplink_event_path", eventPath)
    }

    /**
     * Blocked for attribution input while an offer is pending (isAutoLogin) or after one was
     * opened (isLoginEnabled, set by jumpOfferPage). Product ids and legacy offer ids go to
     * separate UserPrefs fields.
     */
    private fun setOfferId(
        offerId: String, isProduct: Boolean, isFormAdjust: Boolean = false, campaignId: String = ""
    ) {
        if (offerId.isEmpty()) {
            return
        }
        if (isFormAdjust) {
            if (InfoHelper.instance.isAutoLogin) {
                return
            }
            if (InfoHelper.instance.isLoginEnabled) {
                return
            }
        }
        InfoHelper.instance.isAutoLogin = true
        // Recorded so jumpOfferPage can pick the kind of id that was written last, since both
        // fields may hold values.
        lastOfferIsProduct = isProduct
        if (isProduct) {
            UserPrefs.getInstance(WorldApplication.getAppContext()).deepLinkProductId = offerId
            // An empty campaign id leaves any previously stored campaign id in h5Store untouched.
            if (campaignId.isNotEmpty()) {
                StorageProvider.getInstance().h5Store.putString("deeplink_campaign_id", campaignId)
            }
        } else {
            UserPrefs.getInstance(WorldApplication.getAppContext()).deepLinkOfferId = offerId
        }
    }

    /**
     * The decoded path is held in bannerUrl until jumpNormalPage(Context) opens it. isRewardShown
     * marks that one was already opened.
     */
    private fun setNormalPath(normalPath: String, isFormAdjust: Boolean = false) {
        if (normalPath.isEmpty()) {
            return
        }
        if (isFormAdjust) {
            if (InfoHelper.instance.isBindEnabled) {
                return
            }
            if (InfoHelper.instance.isRewardShown) {
                return
            }
        }
        InfoHelper.instance.isBindEnabled = true
        InfoHelper.instance.bannerUrl = normalPath
    }

    /**
     * Example: with baseUrl B, state "ab" and code "cd", regionCode becomes "B/?state=ab&code=cd".
     * jumpAccountTwitterPage later reads state and code back from this query.
     */
    private fun setAccountXLink(state: String, code: String, isFormAdjust: Boolean = false) {
        if (state.isEmpty() || code.isEmpty()) {
            return
        }
        if (isFormAdjust) {
            if (InfoHelper.instance.isVip) {
                return
            }
            if (InfoHelper.instance.isSyncPending) {
                return
            }
        }
        InfoHelper.instance.isVip = true
        InfoHelper.instance.regionCode = "${InfoHelper.instance.baseUrl}${"/?state="}${state}${"&code="}${code}"
    }

    /**
     * Builds "B/?token=T" from baseUrl B and token T. The Telegram jump reads the token back from
     * the query.
     */
    private fun setAccountTgLink(token: String, isFormAdjust: Boolean = false) {
        if (token.isEmpty()) {
            return
        }
        if (isFormAdjust) {
            if (InfoHelper.instance.isAdClosed) {
                return
            }
            if (InfoHelper.instance.isGuideShown) {
                return
            }
        }
        InfoHelper.instance.isAdClosed = true
        InfoHelper.instance.pageUrl = "${InfoHelper.instance.baseUrl}${"/?token="}${token}"
    }

    /**
     * Splits on "_" and returns the piece right after the one equal to prefix: "PRODUCT_12_x"
     * gives "12". "PRODUCT_" splits to ["PRODUCT", ""] and returns "", and a prefix that is the
     * last piece gives an index out of range, hence "".
     */
    private fun getDeepData(
        deepLinkData: String, prefix: String, longOnly: Boolean = false
    ): String {
        try {
            val suffixes = deepLinkData.split("_")
            val index = suffixes.indexOf(prefix) + 1
            if (index in suffixes.indices) {
                val tagId = suffixes[index]
                if (longOnly && tagId.toLongOrNull() == null) {
                    return ""
                }
                return tagId
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * 获取 app link 路径中指定参数后面的值
     */
    private fun getAppLinkParam(deepLinkUrl: String, param: String): String {
        if (!deepLinkUrl.contains(param)) {
            return ""
        }
        val index = deepLinkUrl.indexOf(param)
        val deepData = if (deepLinkUrl.contains("?")) {
            val queryIndex = deepLinkUrl.indexOf("?")
            // 参数只出现在查询串里时不算路径参数
            if (index > queryIndex) {
                return ""
            }
            deepLinkUrl.substring(index, queryIndex)
        } else {
            deepLinkUrl.substring(index)
        }
        val datas = deepData.split("/")
        // The param is the last path segment with nothing after it, e.g. ending in "/product".
        if (datas.size < 2) {
            return ""
        }
        return datas[1]
    }

    /**
     * 获取 app link 跳转的 extra 的参数
     */
    private fun getAppLinkExtra(deepLinkUrl: String): String {
        // Returns the whole query with a leading "&" so it can be appended to a URL that already
        // has parameters. "…?a=1&b=2" gives "&a=1&b=2", and a trailing "?" gives "".
        if (!deepLinkUrl.contains("?")) {
            return ""
        }
        val index = deepLinkUrl.indexOf("?")
        if (index + 1 >= deepLinkUrl.length) {
            return ""
        }
        val preData = deepLinkUrl.substring(index + 1)
        return "&$preData"
    }

    // 产品

    /**
     * 跳转 app link 页面
     */
    fun jumpAppLinkPage(context: Context, deepLink: Uri, from: String = "main") {
        var jumpCode = jumpProductPage(context, deepLink)
        if (jumpCode) {
            return
        }

        // 跳转活动页
        jumpCode = jumpCampaignPage(context, deepLink)
        if (jumpCode) {
            return
        }

        // 跳转推特绑定页
        jumpCode = jumpAccountTwitterPage(context, deepLink, from)
        if (jumpCode) {
            return
        }

        // 跳转小程序绑定页
        jumpCode = jumpAccountTelegramPage(context, deepLink, from)
        if (jumpCode) {
            return
        }

        // 跳转普通页，原生页面
        jumpNormalPage(context, deepLink)
    }

    /**
     * 跳转 app link 产品页面
     */
    private fun jumpProductPage(context: Context, deepLinkUrl: Uri): Boolean {
        // A product segment that is not a Long returns false, so the link falls through to the
        // next handler instead of failing.
        val deepUrl = deepLinkUrl.toString()
        val productId = getAppLinkParam(deepUrl, "product")
        if (productId.isEmpty()) {
            return false
        }

        val realProductId = productId.toLongOrNull() ?: return false
        val extra = getAppLinkExtra(deepUrl)
        val pageUrl = ClickWebPageHandler.toFullUrl(
            ClickWebPageHandler.buildProductPageUrlWithExtra(
                realProductId, "app_link", extra
            )
        )
        ClickWebPageHandler.openWebView(context, pageUrl, false)

        // The adset defaults to "app_link_product" when the link has no adset query parameter.
        val afAdSet = UrlUtils2.getQueryString(deepLinkUrl, "adset", "app_link_product")
        SAUtils.reportProductLink("applink", afAdSet, pageUrl, realProductId, deepUrl)
        return true
    }

    // 活动

    /**
     * 跳转 app link 活动页
     */
    private fun jumpCampaignPage(context: Context, deepLinkUrl: Uri): Boolean {
        // The campaign segment is "productId_campaignId": "12_34" gives product 12 and campaign
        // 34. Extra pieces such as "_56" are ignored, and "_5" fails on the empty product part.
        val deepUrl = deepLinkUrl.toString()
        val campaign = getAppLinkParam(deepUrl, "campaign")
        if (campaign.isEmpty() || !campaign.contains("_")) {
            return false
        }

        val splits = campaign.split("_")
        val realProductId = splits[0].toLongOrNull() ?: return false
        val realCampaignId = splits[1].toLongOrNull() ?: return false
        val extra = getAppLinkExtra(deepUrl)
        val pageUrl = ClickWebPageHandler.toFullUrl(
            ClickWebPageHandler.buildWelfareTaskUrlWithExtra(
                realProductId, realCampaignId, "app_link", extra
            )
        )
        ClickWebPageHandler.openWebView(context, pageUrl, false)

        val afAdSet = UrlUtils2.getQueryString(deepLinkUrl, "adset", "app_link_campaign")
        SAUtils.reportProductLink("applink", afAdSet, pageUrl, realProductId, deepUrl)
        return true
    }

    /**
     * 跳转活动页
     */
    private fun jumpEventPage(context: Context) {
        // Reads the relative path saved by setEventPath. With or without a path, the flags are
        // reset so this target fires once and later attribution event paths are refused.
        val eventPath: String? = StorageProvider.getInstance().h5Store.getString("deeplink_event_path")
        if (!eventPath.isNullOrEmpty()) {
            val pageUrl = ClickWebPageHandler.toFullUrl(eventPath)
            ClickWebPageHandler.openWebView(context, pageUrl, false)

            // 上报事件点击
            SAUtils.reportProductLink("af_deeplink", "deeplink_event", pageUrl, 0L)
        }
        InfoHelper.instance.isShowBanner = false
        InfoHelper.instance.isHasWallet = true
    }

    // 帖子

    /**
     * 跳转帖子页面
     */
    private fun jumpPostPage(context: Context) {
        // Non-numeric ids give null from toLongOrNull for both the extra and the report. The flags
        // below are flipped even when no id was stored.
        val postId = StorageProvider.normalStore.getString("deeplink_post_id", "")
        if (!postId.isNullOrEmpty()) {
            val intent = Intent(context, PostDetailActivity::class.java)
            intent.putExtra("post_id", postId.toLongOrNull())
            intent.putExtra("read_src", ReadSource.DEEPLINK.paramValue)
            context.startActivity(intent)

            // 上报帖子点击
            SAUtils.reportProductLink("af_deeplink", "deeplink_post", "post_detail", postId.toLongOrNull())
        }
        InfoHelper.instance.isPendingRefresh = false
        InfoHelper.instance.isNotifyEnabled = true
    }

    // 跳转指定普通页，H5页面或原生页面

    /**
     * 跳转普通指定页面
     */
    private fun jumpNormalPage(context: Context, deepLinkUrl: Uri): Boolean {
        // Only paths starting with "/normal" qualify. The target sits URL-encoded in the "link"
        // query parameter, e.g. link=%2Fshop decodes to "/shop".
        val path: String? = deepLinkUrl.path
        if (path == null || !path.startsWith("/normal")) {
            return false
        }
        var pageUrl = ""
        val normal = UrlUtils2.getQueryString(deepLinkUrl, "link", "")
        try {
            pageUrl = URLDecoder.decode(normal, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (pageUrl.isEmpty()) {
            return false
        }

        // 跳转原生页面或 H5 页面
        val afAdSet = UrlUtils2.getQueryString(deepLinkUrl, "adset", "app_link_normal")
        // A relative path is expanded to a full URL and tagged with the adset, so "/shop" becomes
        // the full shop URL plus an adset parameter.
        if (pageUrl.startsWith("/")) {
            pageUrl = ClickWebPageHandler.toFullUrl(pageUrl)
            val paramMap = HashMap<String, Any?>()
            paramMap["adset"] = afAdSet
            pageUrl = UrlUtils.addUrlParam(pageUrl, paramMap)
        }
        // Anything not http(s) is handed to openInApp, and its result becomes this method's
        // result. No performance report is sent on that path.
        if (!pageUrl.startsWith("http://") && !pageUrl.startsWith("https://")) {
            return UrlUtils.openInApp(context, pageUrl, afAdSet, true)
        }
        ClickWebPageHandler.openWebView(context, pageUrl, false)

        SAUtils.reportSourcePerformance(pageUrl, afAdSet, 0L)
        return true
    }

    /**
     * 跳转普通指定页面
     */
    private fun jumpNormalPage(context: Context) {
        // Opens the path saved by setNormalPath with the same relative, in-app and web rules as
        // the Uri overload. The adset comes from the saved attribution adset, or "deeplink" by
        // default.
        val bannerUrl = InfoHelper.instance.bannerUrl
        if (bannerUrl.isEmpty()) {
            InfoHelper.instance.isBindEnabled = false
            InfoHelper.instance.isRewardShown = true
            return
        }

        // 跳转原生页面或 H5 页面
        val campaignId = InfoHelper.instance.oauthUrl
        var afAdSet = campaignId
        if (afAdSet.isEmpty()) {
            afAdSet = "deeplink"
        }
        var finalPageUrl = bannerUrl
        if (finalPageUrl.startsWith("/")) {
            finalPageUrl = ClickWebPageHandler.toFullUrl(finalPageUrl)
            val paramMap = HashMap<String, Any?>()
            paramMap["adset"] = afAdSet
            finalPageUrl = UrlUtils.addUrlParam(finalPageUrl, paramMap)
        }
        if (!finalPageUrl.startsWith("http://") && !finalPageUrl.startsWith("https://")) {
            UrlUtils.openInApp(context, finalPageUrl, afAdSet, true)
        } else {
            ClickWebPageHandler.openWebView(context, finalPageUrl, false)

            SAUtils.reportSourcePerformance(finalPageUrl, afAdSet, 0L)
        }
        // Every path clears the pending URL and raises isRewardShown, so attribution cannot set
        // another normal path afterwards.
        InfoHelper.instance.bannerUrl = ""
        InfoHelper.instance.isBindEnabled = false
        InfoHelper.instance.isRewardShown = true
    }

    /**
     * 跳转推特绑定页面
     */
    fun jumpAccountTwitterPage(context: Context, from: String = "other") {
        // Replays the state/code link saved by setAccountXLink through the Uri overload and
        // ignores its result. The link is cleared afterwards and isSyncPending blocks further
        // attribution X links.
        val regionCode = InfoHelper.instance.regionCode
        if (regionCode.isEmpty()) {
            InfoHelper.instance.isVip = false
            InfoHelper.instance.isSyncPending = true
            return
        }

        // 跳转推特绑定
        val deepLink = Uri.parse(regionCode)
        jumpAccountTwitterPage(context, deepLink, from)

        // 重置值
        InfoHelper.instance.regionCode = ""
        InfoHelper.instance.isVip = false
        InfoHelper.instance.isSyncPending = true
    }

    /**
     * 跳转推特绑定页面
     */
    private fun jumpAccountTwitterPage(context: Context, deepLinkUrl: Uri, jumpFrom: String = "main"): Boolean {
        // state and code come from the link's query, and both must be present. Login is chosen
        // when state starts with loginTag and the user is logged out. Binding is chosen when state
        // starts with bindTag and the user is logged in. Any other mix returns false.
        val state = UrlUtils2.getQueryString(deepLinkUrl, "state", "")
        val code = UrlUtils2.getQueryString(deepLinkUrl, "code", "")
        if (state.isNullOrEmpty() || code.isNullOrEmpty()) {
            return false
        }
        var isLogin = UserPrefs.getInstance(context).userId > 0

        // 验证是否是 x 登录
        if (state.startsWith(InfoHelper.instance.loginTag) && !isLogin) {
            val intent = LoginActivity.newIntent(context, "twitter")
            intent.setData(deepLinkUrl)
            context.startActivity(intent)

            SAUtils.reportModuleItemView("applink", "twitter_login", "login")
            return true
        }

        // 验证是否是 x 绑定
        if (state.startsWith(InfoHelper.instance.bindTag) && isLogin) {
            // Outside the main screen, the link is passed to MainActivity as intent data instead
            // of being handled here.
            if (jumpFrom != "main") {
                val intent = Intent(context, MainActivity::class.java)
                intent.setData(deepLinkUrl)
                context.startActivity(intent)
            } else {
                // Binding from main needs both account_binging and bind_url in h5Store. bind_url
                // is removed before it is opened, so a second identical link returns false.
                val accountBinging = StorageProvider.getInstance().h5Store.getString("account_binging")
                if (accountBinging.isNullOrEmpty()) {
                    return false
                }
                val bindUrl = StorageProvider.getInstance().h5Store.getString("bind_url")
                if (bindUrl.isNullOrEmpty()) {
                    return false
                }
                StorageProvider.getInstance().h5Store.remove("bind_url")
                val intent = ClickWebPageHandler.createTransparentWebViewIntent(context, bindUrl)
                if (intent != null) {
                    intent.setData(deepLinkUrl)
                    context.startActivity(intent)
                }

                SAUtils.reportModuleItemView("applink", "twitter_bind", "bind")
            }
            // Returns true even when createTransparentWebViewIntent gives null and nothing is
            // started.
            return true
        }
        return false
    }

    /**
     * 跳转小程序绑定页面
     */
    fun jumpAccountTelegramPage(context: Context, from: String = "other") {
        // Same replay pattern as the Twitter method, using the token link saved by
        // setAccountTgLink. isGuideShown blocks further attribution Telegram links.
        val pageUrl = InfoHelper.instance.pageUrl
        if (pageUrl.isEmpty()) {
            InfoHelper.instance.isAdClosed = false
            InfoHelper.instance.isGuideShown = true
            return
        }

        // 跳转小程序绑定
        val deepLink = Uri.parse(pageUrl)
        jumpAccountTelegramPage(context, deepLink, from)
        InfoHelper.instance.pageUrl = ""
        InfoHelper.instance.isAdClosed = false
        InfoHelper.instance.isGuideShown = true
    }

    /**
     * 跳转小程序绑定页面
     */
    private fun jumpAccountTelegramPage(context: Context, deepLinkUrl: Uri, jumpFrom: String = "main"): Boolean {
        // Only the presence of the token is checked. The login-or-bind decision comes from the
        // stored state_telegram value, matched by exact equality, whereas the Twitter state is
        // matched by prefix.
        val state = UrlUtils2.getQueryString(deepLinkUrl, "token", "")
        val stateTgram: String? = StorageProvider.getInstance().collectionStore.getString("state_telegram")
        if (state.isNullOrEmpty() || stateTgram.isNullOrEmpty()) {
            return false
        }

        val isLogin = UserPrefs.getInstance(context).userId > 0

        // 验证是否是小程序登录
        if (stateTgram == InfoHelper.instance.loginTelegramTag && !isLogin) {
            val intent = LoginActivity.newIntent(context, "telegram")
            intent.setData(deepLinkUrl)
            context.startActivity(intent)

            SAUtils.reportModuleItemView("applink", "telegram_login", "login")
            return true
        }

        // 验证是否是小程序绑定
        if (stateTgram == InfoHelper.instance.bindTelegramTag && isLogin) {
            if (jumpFrom != "main") {
                val intent = Intent(context, MainActivity::class.java)
                intent.setData(deepLinkUrl)
                context.startActivity(intent)
            } else {
                val accountBinging = StorageProvider.getInstance().h5Store.getString("account_binging")
                if (accountBinging.isNullOrEmpty()) {
                    return false
                }
                val bindUrl = StorageProvider.getInstance().h5Store.getString("bind_url")
                if (bindUrl.isNullOrEmpty()) {
                    return false
                }
                StorageProvider.getInstance().h5Store.remove("bind_url")
                val intent = ClickWebPageHandler.createTransparentWebViewIntent(context, bindUrl)
                if (intent != null) {
                    intent.setData(deepLinkUrl)
                    context.startActivity(intent)
                }

                SAUtils.reportModuleItemView("applink", "telegram_bind", "bind")
            }
            return true
        }
        return false
    }

    /**
     * 跳转缓存的 deeplink 页面
     */
    fun jumpDeeplinkPage(context: Context, finish: Boolean = false, from: String = "other") {
        // Does nothing for a user who is not logged in (userId <= 0), so pending targets wait
        // until after login.
        if (UserPrefs.getInstance(WorldApplication.getAppContext()).userId <= 0) {
            return
        }

        // 优先跳转 af_dp 指定的 deeplink
        val deeplink: String? = StorageProvider.normalStore.getString("deeplink")
        if (!deeplink.isNullOrEmpty()) {
            // Removed before opening, so a failed openInApp does not retry the same af_dp.
            StorageProvider.normalStore.remove("deeplink")
            var adset = InfoHelper.instance.oauthUrl
            if (adset.isEmpty()) {
                adset = "af_dp"
            }

            val jumpCode = UrlUtils.openInApp(context, deeplink, adset, finish)
            if (jumpCode) {
                // A successful af_dp jump drops every pending flag-based target. The paired
                // "consumed" flags are not raised, and finish is left to openInApp.
                InfoHelper.instance.isAutoLogin = false
                InfoHelper.instance.isPendingRefresh = false
                InfoHelper.instance.isShowBanner = false
                InfoHelper.instance.isBindEnabled = false

                InfoHelper.instance.isVip = false
                InfoHelper.instance.isAdClosed = false
                return
            }
        }

        // At most one target opens per call, in this priority: offer, post, event, normal path,
        // Twitter, Telegram. Lower ones stay pending for a later call.
        if (InfoHelper.instance.isAutoLogin) {
            // 跳转产品
            jumpOfferPage(context)
        } else if (InfoHelper.instance.isPendingRefresh) {
            // 跳转帖子
            jumpPostPage(context)
        } else if (InfoHelper.instance.isShowBanner) {
            // 跳转活动
            jumpEventPage(context)
        } else if (InfoHelper.instance.isBindEnabled) {
            // 跳转连接
            jumpNormalPage(context)
        } else if (InfoHelper.instance.isVip) {
            // 跳转推特绑定
            jumpAccountTwitterPage(context, from)
        } else if (InfoHelper.instance.isAdClosed) {
            // 跳转社区绑定
            jumpAccountTelegramPage(context, from)
        }

        // Reached after a flag-based jump or when nothing was pending, so the caller's activity is
        // finished in both cases.
        if (finish && context is Activity) {
            context.finish()
        }
    }

    /**
     * 跳转 H5 产品页面
     */
    private fun jumpOfferPage(context: Context) {
        // 指定跳转产品
        val deeplinkProductId = UserPrefs.getInstance(WorldApplication.getAppContext()).deepLinkProductId
        // Because lastOfferIsProduct is held only in memory, a new process starts with it false. A
        // stored product id is then ignored in favour of the legacy offer id branch.
        if (lastOfferIsProduct && !deeplinkProductId.isNullOrEmpty()) {
            val campaignId: String? = StorageProvider.getInstance().h5Store.getString("deeplink_campaign_id")
            val afDeepLink = InfoHelper.instance.oauthUrl
            var adset = afDeepLink

            // 跳转 H5 产品
            var pageUrl = ""
            // Without a campaign id this opens the product page, and with one it opens the welfare
            // task for that product and campaign. Both tag the URL with the adset, defaulting to
            // "deeplink_product".
            if (campaignId.isNullOrEmpty()) {
                if (adset.isEmpty()) {
                    adset = "deeplink_product"
                }
                pageUrl =
                    ClickWebPageHandler.buildProductPageUrlWithExtra(deeplinkProductId.toLongOrNull(), "af_deeplink", "&adset=${adset}")
                pageUrl = ClickWebPageHandler.toFullUrl(pageUrl)
                ClickWebPageHandler.openWebView(context, pageUrl, false)
            } else {
                if (adset.isEmpty()) {
                    adset = "deeplink_product"
                }
                pageUrl = ClickWebPageHandler.buildWelfareTaskUrlWithExtra(
                    deeplinkProductId.toLongOrNull(), campaignId.toLongOrNull(), "af_deeplink", "&adset=${adset}"
                )
                pageUrl = ClickWebPageHandler.toFullUrl(pageUrl)
                ClickWebPageHandler.openWebView(context, pageUrl, false)
            }
            // 上报产品点击
            SAUtils.reportProductLink("af_deeplink", adset, pageUrl, deeplinkProductId.toLongOrNull(), InfoHelper.instance.userToken)

            // The user token saved by the PRODUCT parser is reported once, then cleared.
            InfoHelper.instance.userToken = ""
        } else {
            // 旧的产品 id
            val deeplinkOfferId = UserPrefs.getInstance(WorldApplication.getAppContext()).deepLinkOfferId
            // Legacy offer ids open the task-details page. Reporting uses the adset, or "deeplink"
            // by default, with a separate "af_deeplink_old" source.
            if (!deeplinkOfferId.isNullOrEmpty()) {
                // 跳转 H5 产品
                val pageUrl = ClickWebPageHandler.buildTaskDetailsUrl(deeplinkOfferId)
                val pageFullUrl = ClickWebPageHandler.toFullUrl(pageUrl)
                ClickWebPageHandler.openWebView(context, pageFullUrl, false)

                // 上报产品点击
                val campaignId = InfoHelper.instance.oauthUrl
                var adset = campaignId
                if (adset.isEmpty()) {
                    adset = "deeplink"
                }
                SAUtils.reportProductLink("af_deeplink_old", adset, pageFullUrl, deeplinkOfferId.toLongOrNull())
            }
        }

        // Runs after either branch, even if nothing opened. isLoginEnabled then makes setOfferId
        // ignore further attribution offers.
        InfoHelper.instance.isAutoLogin = false
        InfoHelper.instance.isLoginEnabled = true

    }
}
