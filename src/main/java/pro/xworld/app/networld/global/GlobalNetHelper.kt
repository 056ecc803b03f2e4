package pro.xworld.app.networld.global

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.utils.StorageProvider

/**
 * Each public method starts its own coroutine on a new CoroutineScope that nothing holds or
 * cancels, so the work outlives the caller; results come back through callbacks, which run on the
 * IO pool except in getPopup.
 */
@SuppressLint("LogNotTimber")
object GlobalNetHelper {
    private const val gTag = "GlobalNetHelper"

    /**
     * Built on first access and then shared by every method here.
     */
    val repository: GlobalRepository by lazy {
        GlobalRepositoryProvider()
    }

    /**
     * Because it is registered under the CoroutineExceptionHandler key, a coroutine launched with
     * it hands any uncaught throwable to handleException, which only logs the message and does not
     * pass the error on.
     */
    private class ExceptionLogger(key: CoroutineContext.Key<*>) : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("GlobalNetHelper", "reportUserOpenProduct-exception: ${exception.message}")
        }
    }

    /** The page whose start-up requests are being made (set by MainActivity.initData). */
    var currentPageTag: String? = null
        /**
         * Only setPageTag and clearPageTag change this value; other code can read it but not write
         * it.
         */
        private set

    fun setPageTag(tag: String) {
        currentPageTag = tag
    }

    fun clearPageTag() {
        currentPageTag = null
    }

    /**
     * Returns the launched Job. The block runs on the IO dispatcher, so the preference and storage
     * reads stay off the caller's thread.
     */
    fun checkFirebaseAnalyticsId() = CoroutineScope(Dispatchers.Default).launch {
        withContext(Dispatchers.IO) {
            try {
                val app = WorldApplication.getInstance()
                // 未登录则不处理
                if (UserPrefs.getInstance(app).userId <= 0) {
                    return@withContext
                }
                // This value is written only after the server accepts a report, so a failed report
                // leaves the old value and the same id is sent again on the next check. A missing
                // value becomes "", so any non-empty Firebase id counts as new.
                val newestAnalyticsId = StorageProvider.normalStore.getString("app_instance_id") ?: ""
                // The listener runs later, after this block has returned. It compares against the
                // value read just above, and it reports only a non-empty id that differs from the
                // stored one.
                FirebaseAnalytics.getInstance(app).appInstanceId.addOnCompleteListener {
                    if (!it.isSuccessful) {
                        Log.w("Firebase", "Fetching user_pseudo_id failed", it.exception)
                    } else {
                        it.result?.apply {
                            if (this.isNotEmpty() && newestAnalyticsId != this)
                                reportFirebaseAnalyticsId(this)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A two-step report: the first call returns content and token for the "user_login" event, and
     * the second sends them back with a timestamp taken at that moment. Neither outcome reaches
     * the caller.
     */
    fun updateLoginData(from: String) {
        CoroutineScope(Dispatchers.IO).launch {
            repository.repeatGetReportData(
                "user_login",
                HashMap<String, Any?>().apply {
                    // Only an exact "visitor" selects the first label; any other value, null
                    // included, selects the second.
                    put("login_method", if (TextUtils.equals("visitor", from)) "游客登录" else "账号登录")
                }
            ).run {
                if (isSuccess) repository.reportReportData(
                    "user_login",
                    data.str("content"),
                    data.str("token"),
                    System.currentTimeMillis()
                ).run {
                    if (isSuccess) {
                        Log.i(gTag, "updateLoginData[${from}]--> success")
                    } else handleApiError(false, true, this)
                } else {
                    handleApiError(false, true, this)
                    // If the first step fails, the token and content are fetched again for the
                    // same event name, without parameters. A failure in the second step is only
                    // logged.
                    repository.repeatGetReportData("user_login", HashMap<String, Any?>()).run {
                        if (isSuccess) repository.reportReportData(
                            "user_login",
                            data.str("content"),
                            data.str("token"),
                            System.currentTimeMillis()
                        ).run {
                            if (isSuccess) Log.i(gTag, "updateLoginData[${from}]--> success")
                            else Log.e(gTag, "updateLoginData[${from}]--> report failed, code: ${code}, message: ${message}")
                        } else Log.e(gTag, "updateLoginData[${from}]--> fetch failed, code: ${code}, message: ${message}")
                    }
                }
            }
        }
    }

    /**
     * Fetches a token for the Firebase event, then sends its content with the id and a fixed
     * report count of 1. Only a successful send stores the id, which stops
     * checkFirebaseAnalyticsId from reporting the same id again.
     */
    private fun reportFirebaseAnalyticsId(firebaseAnalyticsId: String?) {
        CoroutineScope(Dispatchers.Default).launch {
            getFireToken().run {
                // If the id is null or empty, nothing is sent and nothing is stored, although the
                // token request has already been made.
                if (isSuccess && !TextUtils.isEmpty(firebaseAnalyticsId)) {
                    repository.setFirebaseAnalyticsId(
                        HashMap<String, Any?>().apply {
                            put("content", data.str("content"))
                            put("firebase_app_id", firebaseAnalyticsId)
                            put("report_times", 1)
                        }
                    ).run {
                        if (isSuccess) {
                            StorageProvider.normalStore.putString("app_instance_id", firebaseAnalyticsId)
                            Log.e(gTag, "reportFirebaseAnalyticsId --> success");
                        }
                    }
                }
            }
        }
    }

    // 游戏上报弹框点击事件
    fun reportPopup(param: HashMap<String, Any?>) {
        // The response is ignored; the caller gets no result and no error.
        CoroutineScope(Dispatchers.IO).launch {
            repository.reportPopup(param)
        }
    }

    /**
     * The try covers Exception subclasses. The ExceptionLogger in the scope catches any other
     * throwable that escapes, so a failure here is only logged.
     */
    fun reportUserOpenProduct(productId: String, source: String) {
        val exceptionLogger = ExceptionLogger(CoroutineExceptionHandler)
        CoroutineScope(Dispatchers.IO + exceptionLogger).launch {
            try {
                Log.i(
                    gTag, "reportUserOpenProduct >>>>> == 222 == >>>>> productId is $productId, source is $source"
                )
                repository.repeatGetReportData(
                    "user_open_product",
                    HashMap<String, Any>().apply {
                        put("product_id", productId)
                        put("source", source)
                    }
                ).run {
                    // Logs the outcome of the token step before the decision to send, so failed
                    // first steps also leave a line in the log.
                    Log.i(gTag, "reportUserOpenProduct--> 1, code: ${code}, message: ${message}")
                    if (isSuccess) repository.reportReportData(
                        "user_open_product",
                        data.str("content"),
                        data.str("token"),
                        System.currentTimeMillis()
                    ).run {
                        Log.i(gTag, "reportUserOpenProduct--> 2, code: ${code}, message: ${message}")
                    } else handleApiError(false, true, this)
                }
            } catch (e: Exception) {
                Log.e(gTag, "reportUserOpenProduct: ", e)
            }
        }
    }

    /**
     * Calls onResult exactly once on every path. The timestamp is taken before the first request,
     * so the report step carries the start time rather than the time of the second call.
     */
    fun getEncryptData(url: String, param: String, onResult: (BaseResponse<JsonObject>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val timeValue = System.currentTimeMillis()
            try {
                val result = repository.repeatGetReportData(url, param)
                if (result.isSuccess) repository.reportReportData(
                    url,
                    result.data.str("content"),
                    result.data.str("token"),
                    timeValue
                ).run call@{
                    // On success the caller gets the response of the first step, with its content
                    // and token, not the response of the report step.
                    if (isSuccess) onResult(result) else {
                        onResult(BaseResponse())
                        handleApiError(false, true, this@call)
                    }
                } else {
                    // Every failure gives the caller an empty BaseResponse, so callers must tell
                    // failure apart by its contents.
                    onResult(BaseResponse())
                    handleApiError(false, true, result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onResult(BaseResponse())
            }
        }
    }

    /**
     * Works like getEncryptData but uses a fixed path, an empty parameter string and the
     * repeatGetData/reportGetData pair. The whole data of the first response goes to the report
     * step.
     */
    fun getSudGameLoginData(onResult: (BaseResponse<SudGame>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val urlPath = "/v9/sud/sud_tt_login_data"
            try {
                val result = repository.repeatGetData(urlPath, "")
                if (result.isSuccess) repository.reportGetData(urlPath, result.data, System.currentTimeMillis())
                    .run call@{
                        if (isSuccess) {
                            onResult(result)
                        } else {
                            onResult(BaseResponse())
                            handleApiError(false, true, this@call)
                        }
                    } else {
                    // In this branch the error is handled before the callback runs, the reverse of
                    // the order in the report-step failure above.
                    handleApiError(false, true, result)
                    onResult(BaseResponse())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onResult(BaseResponse())
            }
        }
    }

    fun joinInitSudGame(param: HashMap<String, Any?>, onResult: (BaseResponse<SudGame>) -> Unit) {
        // The same callback is passed for both outcomes, so the caller sees no separate failure
        // route.
        CoroutineScope(Dispatchers.IO).launch { repository.joinInitSudGame(param, onResult, onResult) }
    }

    fun reportResult(param: HashMap<String, Any?>, onResult: (BaseResponse<SudGameResult>?) -> Unit) {
        // A new counter is made on each call, starting at 0.0, so separate calls never share its
        // value.
        val counter = Ref.DoubleRef()
        CoroutineScope(Dispatchers.IO).launch { reportResult(param, counter, onResult) }
    }

    fun createOrder(param: HashMap<String, Any?>, onResult: (BaseResponse<EmptyResult>?) -> Unit) {
        // The full package name selects the top-level createOrder; an unqualified call would
        // resolve to this member and call itself.
        CoroutineScope(Dispatchers.IO).launch { pro.xworld.app.networld.global.createOrder(param, onResult) }
    }

    /** The token step of the Firebase id report. */
    private suspend fun getFireToken(): BaseResponse<JsonObject> =
        repository.repeatGetReportData("update_firebase_as_id", HashMap<String, Any?>())

    /**
     * Gives null when the object is null, the key is absent, or the value is not a primitive, such
     * as a nested object, an array or JSON null. For example, {"token": 5} gives "5".
     */
    private fun JsonObject?.str(key: String): String? =
        this?.get(key)?.takeIf { it.isJsonPrimitive }?.asString

    /** Asks for the popup of an action and location; [onResult] gets null on any failure. */
    fun getPopup(param: HashMap<String, Any>, onResult: (BaseResponse<PopBean>?) -> Unit): Job =
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception becomes BaseResult.Error, so the callback below still runs once.
            val result = try {
                popupResult(false, true, repository, BaseRequest.toBody(repository.buildParams(param), repository.mediaType))
            } catch (e: Exception) {
                BaseResult.Error(e)
            }
            // The callback runs on the main thread, and every non-Success result, errors included,
            // reaches it as null.
            withContext(Dispatchers.Main) { onResult((result as? BaseResult.Success)?.data) }
        }

    /** Posts the page-given JSON [param] to [url] on the encrypted client. */
    fun sendRequest(url: String, param: String, onResult: (BaseResponse<JsonObject>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // The failure callback turns each failure into an empty BaseResponse, so onResult
            // always gets a non-null value.
            repository.loadEncryptData(param, onResult, { onResult(BaseResponse()) }, url)
        }
    }
}
