/*
 * Sends an init report or an update report, each built from a parameter map, to a remote service,
 * retrying with growing delays and passing the returned ShieldInfo, or null, to a callback.
 * reportInit and reportUpdate launch a background coroutine, build the request body once, and call
 * doReportInit or doReportUpdate until one succeeds or the retries run out. Each private call
 * suspends its caller until a separate coroutine, running on the repository's dispatcher, resumes
 * it with the response or null. A success clears the shared NetHelper battery data, and the init
 * path also stores the device token.
 */
package pro.xworld.app.net.report

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow

object ReportHelper {

    /**
     * Created on first use, and shared by both report paths.
     */
    private val repository: ReportRepository by lazy {
        ReportRepository()
    }

    /**
     * Resumes with the full response only when the service reports success; a failed response and
     * an error from safeApiCall both resume with null, so callers cannot tell them apart.
     */
    private suspend fun doReportInit(body: RequestBody) = suspendCoroutine<BaseResponse<ShieldInfo>?> { cont ->
        CoroutineScope(Dispatchers.IO).launch {
            withContext(repository.dispatcher) {
                when(val result = safeApiCall(call = {
                    val response = repository.service.initShield(body)
                    if (response.isSuccess) {
                        BaseResult.Success(response)
                    } else {
                        // Errors are passed on for reporting without a toast, since these calls
                        // run in the background.
                        handleApiError(showToast = false, needReport = true, response = response)
                        BaseResult.Fail(response.code, response.message)
                    }
                }, errMsg = "Error getting data")) {
                    is BaseResult.Success -> {
                        // A missing token in the response is stored as an empty string, replacing
                        // any token held before.
                        NetHelper.instance.deviceToken = result.data.data?.deviceToken ?: ""
                        // Cleared only after the server has accepted the report.
                        NetHelper.instance.batteryData.clear()
                        Log.i("ReportHelper", "report-success|data:$body")
                        cont.resume(result.data)
                    }
                    is BaseResult.Fail -> {
                        Log.i("ReportHelper", "report-success|data:$body")
                        cont.resume(null)
                    }
                    is BaseResult.Error -> {
                        Log.i("ReportHelper", "report-fail|data:$body")
                        cont.resume(null)
                    }
                }
            }
        }
    }

    /**
     * Same flow as doReportInit against the update endpoint, except that a success leaves the
     * stored device token unchanged.
     */
    private suspend fun doReportUpdate(body: RequestBody) = suspendCoroutine<BaseResponse<ShieldInfo>?> { cont ->
        CoroutineScope(Dispatchers.IO).launch {
            withContext(repository.dispatcher) {
                when(val result = safeApiCall(call = {
                    val response = repository.service.updateShield(body)
                    if (response.isSuccess) {
                        BaseResult.Success(response)
                    } else {
                        handleApiError(showToast = false, needReport = true, response = response)
                        BaseResult.Fail(response.code, response.message)
                    }
                }, errMsg = "Error getting data")) {
                    is BaseResult.Success -> {
                        NetHelper.instance.batteryData.clear()
                        Log.i("ReportHelper", "report-success|data:$body")
                        cont.resume(result.data)
                    }
                    is BaseResult.Fail -> {
                        Log.i("ReportHelper", "report-success|data:$body")
                        cont.resume(null)
                    }
                    is BaseResult.Error -> {
                        Log.i("ReportHelper", "report-fail|data:$body")
                        cont.resume(null)
                    }
                }
            }
        }
    }

    /**
     * The callback gets the ShieldInfo from a successful response, which may itself be null, or
     * gets null once every attempt has failed, and it runs on a Dispatchers.IO coroutine. If
     * anything in the try block throws, the exception is logged and the callback is not called.
     */
    fun reportInit(params: HashMap<String, Any>,
                   onSuccess: (ShieldInfo?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Built once and reused for every attempt.
                val reportData = BaseRequest.toFeatureBody(params)
                var times = 0.0
                var result = doReportInit(reportData)
                if (result?.isSuccess != true) {
                    while (true) {
                        times += 1
                        // The delay is 2^(times+1) seconds: 4 s before the first retry, 8 s before
                        // the second and 16 s before the third.
                        val delayTime = TimeUnit.SECONDS.toMillis(2.0.pow((times + 1)).toLong()) //单位毫秒
                        // When times reaches 4 the loop stops without another call, so there are
                        // at most four attempts, with about 28 s of waiting in all.
                        if (times <= 3.0) {
                            Log.i("ReportHelper", "delay ${delayTime / 1000}S retry report")
                            delay(delayTime)
                            Log.i("ReportHelper", "start retry report times:$times")
                        } else {
                            break
                        }

                        result = doReportInit(reportData)
                        if (result?.isSuccess == true) {
                            break
                        }
                    }
                }

                // A null result from the last attempt also counts as a failure here.
                if (result?.isSuccess == true) {
                    onSuccess(result?.data)
                } else {
                    onSuccess(null)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("ReportHelper", "report-exception:${e.message}")
            }
        }
    }

    /**
     * Mirrors reportInit against the update endpoint, with the same four attempts, the same 4, 8
     * and 16 s back-off and the same callback rules.
     */
    fun reportUpdate(params: HashMap<String, Any>,
                     onSuccess: (ShieldInfo?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val reportData = BaseRequest.toFeatureBody(params)
                var times = 0.0
                var result = doReportUpdate(reportData)
                if (result?.isSuccess != true) {
                    while (true) {
                        times += 1
                        val delayTime = TimeUnit.SECONDS.toMillis(2.0.pow((times + 1)).toLong())
                        //单位毫秒
                        if (times <= 3.0) {
                            Log.i("ReportHelper", "delay ${delayTime / 1000}S retry report")
                            delay(delayTime)
                            Log.i("ReportHelper", "start retry report times:$times")
                        } else {
                            break
                        }

                        result = doReportUpdate(reportData)
                        if (result?.isSuccess == true) {
                            break
                        }
                    }
                }

                if (result?.isSuccess == true) {
                    onSuccess(result?.data)
                } else {
                    onSuccess(null)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("ReportHelper", "report-exception:${e.message}")
            }
        }
    }
}
