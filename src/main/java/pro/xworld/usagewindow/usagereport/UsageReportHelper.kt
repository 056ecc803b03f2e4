/*
 * Builds encoded JSON request bodies and sends usage and PVP reports through a single shared
 * instance. For a body, public parameters are merged into the caller's map, serialized with Gson,
 * encoded, and wrapped with the JSON media type. PVP reports run in a fresh IO coroutine that adds
 * a numeric month to the payload and hands the outcome to a callback. Event reports turn the
 * coroutine result into a suspending return value, yielding the response on success or null
 * otherwise. The lazily created repository supplies both the service and the dispatcher used for
 * event requests.
 */
package pro.xworld.usagewindow.usagereport

import android.annotation.SuppressLint
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.usagewindow.ReportResp
import timber.log.Timber

@SuppressLint("LogNotTimber")
class UsageReportHelper private constructor() {
    /**
     * Created on first use and then reused for every request that goes through this instance.
     */
    internal val repository by lazy { UsageRepository() }

    /**
     * Singleton
     */
    companion object {
        /**
         * SYNCHRONIZED lazy initialization, together with the private constructor, keeps one
         * instance even when several threads reach it at the same moment.
         */
        val instance: UsageReportHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UsageReportHelper()
        }
    }

    /**
     * Attached to every body built by getUsageBody.
     */
    internal val mediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * 创建RequestBody
     *
     * @param jsonMap
     * @return
     */
    suspend fun getUsageBody(
        jsonMap: HashMap<String, Any>,
        timeOut: Long = AppConst.REQUEST_TIME_OUT
    ): RequestBody {
        // The 30000 ms limit covers only the local merge, serialization and encoding; if it is
        // exceeded, withTimeout cancels with TimeoutCancellationException.
        return withTimeout(30000L) async@{
            // Public parameters are merged before serialization, so the encoded payload carries
            // them alongside the caller's entries.
            val map = GlobalHttpHelper.generatePublicParams(jsonMap)
            val jsonStr = GsonUtils.toJson(map)
            val params = SecurityUtils.encode(jsonStr)
            return@async params.toRequestBody(mediaType)
        }
    }


    /**
     * PVP report
     *
     * @param body
     */
    fun reportPvp(headers: HashMap<String, String>, body: String?, onResult: (BaseResponse<EmptyResult>?) -> Unit) {
        // A null or empty body skips the request entirely and reports null at once.
        if (body.isNullOrEmpty()) {
            onResult.invoke(null)
            return
        }

        var month = 0.0
        // Each call starts its own unscoped coroutine, so onResult runs on an IO thread and
        // callers touching UI must switch threads themselves.
        CoroutineScope(Dispatchers.IO).launch {
            // In the pre-environment the month is fixed; otherwise the current month is formatted
            // as six digits, so "202410" becomes 202410.0.
            month = if (AppEnv.isPreEnv()) {
                202410.0
            } else {
                val calendar = Calendar.getInstance()
                val format = SimpleDateFormat("yyyyMM", Locale.getDefault())
                format.format(calendar.time).toDouble()
            }
            val url = "${AppEnv.getCoinHost()}${AppConst.REPORT_PVP_URL}"
            if (AppEnv.isPreEnv()) {
                Timber.i("report-url:$url")
            }
            // The body goes out as the raw "data" string, with month sent as a number beside it.
            val result = GlobalHttpHelper.postJsonRequest<HashMap<String, Any>, EmptyResult>(url, headers, hashMapOf<String, Any>().apply {
                this["data"] = body
                this["month"] = month
            })
            // Success passes the response to the callback, while Fail and Error both pass null, so
            // callers cannot tell the two failures apart.
            if (result is BaseResult.Success<BaseResponse<EmptyResult>>) {
                onResult.invoke(result.data)
            } else if (result is BaseResult.Fail) {
                onResult.invoke(null)
            } else if (result is BaseResult.Error) {
                onResult.invoke(null)
            }
        }
    }

    /**
     * 事件上报
     * 提交上报事件
     * @param params
     * @return 上报结果，失败时为null
     */
    internal suspend fun doReportEvent1(params: RequestBody): BaseResponse<ReportResp>? {
        // The caller stays suspended until the inner IO coroutine resumes the continuation with
        // the response or null.
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                // The network call runs on the repository's own dispatcher rather than plain IO.
                withContext(repository.dispatcher) {
                    val result = safeApiCall(call = {
                        val response = repository.service.postUsageStatus("https://api.service.example/report/android/mission/report", params)
                        if (response.isSuccess()) {
                            BaseResult.Success(response)
                        } else {
                            // Non-success responses are routed to handleApiError without a toast
                            // but with reporting, then become Fail carrying the code and message.
                            handleApiError(showToast = false, needReport = true, response)
                            BaseResult.Fail(response.code, response.message)
                        }
                    }, errMsg = "Error getting data")

                    if (result is BaseResult.Success<BaseResponse<ReportResp>>) {
                        Log.d("UsageReportHelper", "reportEvent success: ${result.data.code}")
                        Log.i("UsageReportHelper", "report-success|data:$params")
                        continuation.resume(result.data)
                    } else if (result is BaseResult.Fail) {
                        Log.i("UsageReportHelper", "report-fail|data:$params")
                        continuation.resume(null)
                    } else if (result is BaseResult.Error) {
                        Log.i("UsageReportHelper", "report-fail|data:$params")
                        continuation.resume(null)
                    }
                }
            }
        }
    }

    /**
     * 事件2上报
     *
     * @param showToast
     * @param needReport
     * @param repository
     * @param params
     * @return [BaseResult<BaseResponse<ReportResp>>]
     */
    private suspend fun reportEvent2Request(showToast: Boolean, needReport: Boolean, repository: UsageRepository, params: RequestBody): BaseResult<BaseResponse<ReportResp>> {
        // Maps the response the same way as doReportEvent1, but the caller chooses the toast and
        // report flags and gets the BaseResult back directly.
        val response = repository.service.postUsageSummary("https://product.service.example/api/report_floatwin", params)
        return if (response.isSuccess()) {
            BaseResult.Success(response)
        } else {
            handleApiError(showToast,needReport, response)
            BaseResult.Fail(response.code, response.message)
        }
    }

}
