/*
 * Reports AppsFlyer attribution and deferred deep links to the backend. Two sources feed it: the
 * conversion listener builds a report from install conversion data, and the unified deep link
 * subscription in getDeeplink reports deferred links tagged "UDL". Conversion reports first pass
 * an in-flight key set and a per-user, per-status call counter. postDeferredDeeplink then saves
 * the event, sends it through requestDeeplink and retries on failure. initialize must run first,
 * because it records the start time and starts the SDK; postDraftDeferLink later replays saved
 * events through the same checks.
 */
package pro.xworld.app.deeplink

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.UserPrefs
import pro.xworld.app.bean.ReportDeep
import pro.xworld.app.bean.ReportDeeplink
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.app.networld.global.GlobalNetHelper
import pro.xworld.app.utils.NetworkUtils
import pro.xworld.app.utils.StorageProvider

@SuppressLint("LogNotTimber")
class AFDeferredDeepLink1(context: Context) : IDeferredDeepLink {

    companion object {
        private const val TAG = "AFDeferredDeepLink1"
    }

    /**
     * Set in initialize; onConversionDataSuccess subtracts it from the current time to report how
     * many milliseconds attribution took.
     */
    private var begin: Long = 0
    /**
     * Holds in-flight keys of the form "source-userId". SDK callbacks and IO coroutines both read
     * and write it, which is why a concurrent set is used.
     */
    private val sourceRequesting = CopyOnWriteArraySet<String>()
    /**
     * Holds the last af_status seen. It starts empty, so the first non-empty status counts as a
     * change and clears the in-flight key.
     */
    private var afSource = ""
    private val mContext = context.applicationContext

    private val listener = object : AppsFlyerConversionListener {

        override fun onAppOpenAttribution(attributionData: Map<String, String>) {
            Log.d(TAG, "onAppOpenAttribution:$attributionData")
        }

        override fun onAttributionFailure(errorMessage: String) {
            Log.d(TAG, "onAttributionFailure:$errorMessage")
        }

        override fun onConversionDataFail(message: String) {
            Log.d(TAG, "onConversionDataFail:$message")
        }

        override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
            Log.d(TAG, "onConversionDataSuccess:$conversionData")
            // Only when no deferred link is stored yet does the callback check the data and save
            // af_dp. An empty string is saved when af_dp is missing or not a String.
            if (DeferredDeepLink.getAppsFlyerDefDeepLink(mContext) == null) {
                DeeplinkHelper.checkDeeplinkData(conversionData)
                DeferredDeepLink.setAppsFlyerDefDeepLink(
                    mContext,
                    conversionData["af_dp"] as? String ?: "" // 获取延迟深链 Deferred Deep Link
                )
            }

            // The report is built and sent on an IO coroutine so the SDK callback returns at once.
            CoroutineScope(Dispatchers.IO).launch {
                val afStatus = conversionData["af_status"] as? String ?: ""
                val appsflyer = ReportDeeplink.Source.APPS_FLYER.name
                if (afStatus != afSource) {
                    val sourceKey = "${appsflyer}-${UserPrefs.getInstance(mContext).getUserId()}"
                    Log.d(TAG, "source changed, old source: $afSource, new source: $afStatus, sourceKey: $sourceKey")
                    sourceRequesting.remove(sourceKey)
                    afSource = afStatus
                }
                // Stops here when a report for this source and user is already in flight, or when
                // the counter for this af_status has used up its allowed posts.
                if (needNotCheckOrganicOrNon(afStatus, appsflyer, "")) {
                    return@launch
                }
                val cost = System.currentTimeMillis() - begin
                val afDp = conversionData["af_dp"] as? String ?: ""
                val tmp = ReportDeeplink(ReportDeeplink.Source.APPS_FLYER)
                tmp.usedMs = cost
                tmp.success = true
                tmp.network = NetworkUtils.getNetworkType(mContext)
                tmp.deepLink = afDp
                tmp.data = JsonObject().apply {
                    // Only String, Char, Boolean and Number values are copied, so nested maps,
                    // lists and null values do not appear in the report data.
                    conversionData.forEach { (key, value) ->
                        when (value) {
                            is String -> addProperty(key, value)
                            is Char -> addProperty(key, value)
                            is Boolean -> addProperty(key, value)
                            is Number -> addProperty(key, value)
                        }
                    }
                }
                postDeferredDeeplink(tmp)
            }
        }
    }

    /**
     * Returns true to skip posting, and then also removes the saved event. Otherwise it increments
     * the stored count under fkey and returns false. Example with the default limit of 5: count 4
     * for user 42 is stored as 5 and posts; the next call sees 5 >= 5 and skips.
     */
    private fun checkUserCount(fkey: String, uid: Long, source: String, deeplinkType: String): Boolean {
        val kvStore = StorageProvider.instance
        val currentCount = kvStore.collectionStore.getInt(fkey, 0)
        val checkCount = kvStore.collectionStore.getInt("check_af_resource_count", 5)
        Log.d(TAG, "checkUserCount: $source, $uid, $currentCount, $checkCount, $fkey")
        // && binds tighter than ||. A user id of 0 or less is therefore allowed only while the
        // count is still 0: count 0 posts and is stored as 1, and count 1 skips.
        if (uid <= 0L && currentCount > 0 || currentCount >= checkCount) {
            DeferredDeepLinkUtils.removeDeferDeeplinkEvent(mContext, source, deeplinkType)
            return true
        }
        kvStore.collectionStore.putInt(fkey, currentCount + 1)
        return false
    }

    /**
     * 获取Apps Flyer Deeplink数据
     */
    private fun getDeeplink() {
        // On FOUND the link is checked, and deferred links are reported as UDL. These reports
        // bypass the in-flight set and the counters.
        AppsFlyerLib.getInstance().subscribeForDeepLink(object : DeepLinkListener {
            override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
                if (deepLinkResult.status == DeepLinkResult.Status.FOUND) {
                    val deepLinkObj: DeepLink = deepLinkResult.deepLink ?: return
                    try {
                        DeeplinkHelper.checkDeeplinkData(deepLinkObj, deepLinkObj.isDeferred == true)
                    } catch (e: Exception) {
                        Log.e(TAG, "There's been an error for get data: $e")
                        e.printStackTrace();
                    }

                    if (deepLinkObj.isDeferred == true) {
                        try {
                            val tmp = ReportDeeplink(ReportDeeplink.Source.APPS_FLYER)
                            tmp.appsflyerType = "UDL"
                            tmp.udlData = deepLinkObj
                            postDeferredDeeplink(tmp)
                        } catch (e: Exception) {
                            Log.e(TAG, "There's been an error: $e")
                        }
                    }
                    return
                } else if (deepLinkResult.status == DeepLinkResult.Status.NOT_FOUND) {
                    Log.e(TAG, "Deep link not found")
                    return
                }

                // Reached only for statuses other than FOUND and NOT_FOUND, which are treated as
                // errors.
                val deepLinkError: DeepLinkResult.Error = deepLinkResult.error
                Log.e(TAG, "There was an error getting Deep Link data: $deepLinkError")
            }
        })
    }

    /**
     * Returns true when the saved event should be posted again. A missing data object, a missing
     * af_status or any exception all count as "post".
     */
    private fun needCheckOrganicOrNon(deeplink: ReportDeeplink): Boolean {
        try {
            val jsonData = deeplink.data.asJsonObject ?: return true
            if (!jsonData.has("af_status")) {
                return true
            }
            val afStatus = jsonData.get("af_status").asString ?: ""
            Log.d(TAG, "needCheckOrganicOrNon, afStatus: $afStatus")
            val source = deeplink.source.name
            val dType = deeplink.appsflyerType ?: ""
            return !needNotCheckOrganicOrNon(afStatus, source, dType)
        } catch (e: Exception) {
            return true
        }
    }

    /**
     * Returns true to skip posting.
     */
    private fun needNotCheckOrganicOrNon(afStatus: String, source: String, dtype: String): Boolean {
        val userId = UserPrefs.getInstance(mContext).getUserId()
        val sourceKey = "${source}-${userId}"
        // The "source-userId" key blocks a second report for the same source and user while one is
        // already in flight. The key is cleared when the request ends or when af_status changes in
        // onConversionDataSuccess.
        if (sourceRequesting.contains(sourceKey)) {
            Log.e(TAG, "deeplink is posting, source: $afStatus, $sourceKey")
            return true
        }
        // The key is added before the counter check. If the counter says skip, the key stays, and
        // later calls for this source and user return early until af_status changes.
        sourceRequesting.add(sourceKey) // 防重复调用
        // The case-insensitive "Organic" test gives each user separate counters for organic and
        // non-organic statuses.
        val markFKey = if ("Organic".equals(afStatus, true)) {
            "check_organic_index_$userId"
        } else {
            "check_non_organic_index_$userId"
        }
        return checkUserCount(markFKey, userId, source, dtype)
    }

    /**
     * The event is saved before sending. For reports other than UDL, the in-flight key is released
     * once the retries finish.
     */
    private fun postDeferredDeeplink(deeplink: ReportDeeplink) {
        val userId = UserPrefs.getInstance(mContext).getUserId()
        DeferredDeepLinkUtils.saveDeferDeeplinkEvent(mContext, deeplink)
        var retryAttempt = 0.0
        CoroutineScope(Dispatchers.IO).launch {
            try {
                var result = requestDeeplink(deeplink)
                // Retry with exponential back-off, at most three times
                while (result?.isSuccess() != true) {
                    retryAttempt++
                    val delay = TimeUnit.SECONDS.toMillis(2.0.pow(retryAttempt + 1).toLong())
                    if (retryAttempt <= 3.0) {
                        delay(delay)
                        result = requestDeeplink(deeplink)
                        continue
                    }
                    break
                }
                Log.d(TAG, "deferredDeeplink, source: ${deeplink.source.name}, result: ${result != null}")
                // UDL reports never add an in-flight key, so only conversion reports remove one.
                if ("UDL" != deeplink.appsflyerType) sourceRequesting.remove("${deeplink.source.name}-${userId}")
                // A saved UDL event is removed only for a logged-in user id, whatever the result.
                // Without one, the event stays for postDraftDeferLink to replay.
                if (userId > 0L && "UDL" == deeplink.appsflyerType) {
                    // 仅仅删除UDL数据
                    DeferredDeepLinkUtils.removeDeferDeeplinkEvent(mContext, deeplink)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Wraps the network call in a suspension point. It resumes with the response on
     * BaseResult.Success and with null on every other result, and a null result keeps the retry
     * loop in postDeferredDeeplink going.
     */
    private suspend fun requestDeeplink(deeplink: ReportDeeplink): BaseResponse<EmptyResult>? =
        suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch {
                val repository = GlobalNetHelper.repository
                // The request body is built and the API is called on the repository's own
                // dispatcher.
                withContext(repository.dispatcher){
                    val requestBody = BaseRequest.toJsonBody(
                        Gson().toJson(ReportDeep(deeplink)),
                        repository.mediaType
                    )
                    val result = safeApiCall({
                        val response = repository.plainApi.reportDeeplink(requestBody)
                        if (response.isSuccess()) {
                            BaseResult.Success(response)
                        } else {
                            handleApiError(false, true, response)
                            BaseResult.Fail(response.code, response.message)
                        }
                    }, "Error getting data")
                    when (result) {
                        is BaseResult.Success -> {
                            cont.resume(result.data)
                        }
                        else -> {
                            cont.resume(null)
                        }
                    }
                }
            }
        }

    private fun modifyAfData(deeplink: ReportDeeplink) {
    }

    override fun initialize() {
        begin = System.currentTimeMillis()
        val appContext = this.mContext
        AppsFlyerLib.getInstance().setDebugLog(false)
        // The deep link subscription is set up before init and start, so the listener is in place
        // when the SDK begins resolving links.
        getDeeplink()
        AppsFlyerLib.getInstance()
            .init("YOUR_APPSFLYER_DEV_KEY", listener, appContext)
        AppsFlyerLib.getInstance().start(appContext)
    }

    /**
     * With sync true, the replay runs on the caller's thread; otherwise it runs on an IO
     * coroutine.
     */
    override fun postDraftDeferLink(sync: Boolean) {
        if (sync) {
            postDraftDeferLink()
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                postDraftDeferLink()
            }
        }
    }

    private fun postDraftDeferLink() {
        val eventList = DeferredDeepLinkUtils.getDeferDeeplinkEvents(mContext)
        eventList.forEach { deeplink ->
            modifyAfData(deeplink)
            // Each saved event goes through the organic and non-organic checks again, so replays
            // also count toward the per-user limit.
            if(needCheckOrganicOrNon(deeplink)){
                postDeferredDeeplink(deeplink)
            }
        }
    }
}
