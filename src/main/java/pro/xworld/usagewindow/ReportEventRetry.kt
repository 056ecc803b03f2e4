/*
 * Uploads a usage report built from a parameter map, retries failed uploads with growing delays,
 * and on success shows the earned coins through the floating-window service. run builds the
 * request body once, calls uploadReport, and loops on failure while the shared retry counter
 * allows. The counter is a Ref.DoubleRef passed in by the caller, so its value is kept between
 * calls and is not reset here. uploadReport wraps a launched network call as a suspending function
 * that returns the response or null.
 */
package pro.xworld.usagewindow

import android.util.Log
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.usagewindow.usagereport.UsageReportHelper

internal class ReportEventRetry(
    private val params: HashMap<String, Any>,
    private val helper: UsageReportHelper,
    private val retryAttempt: Ref.DoubleRef,
    private val service: FloatWindowService
) {
    suspend fun run() {

        try {
            // The body is built once and sent again on every retry, so all attempts carry the same
            // parameters.
            val body: RequestBody? = BaseRequest.toBody(params, helper.mediaType)
            var rep = uploadReport(helper, body)
            var repOk = rep?.isSuccess ?: false
            // Retries with exponential backoff while the attempt counter stays at most 3
            while (!repOk && ++retryAttempt.element <= 3.0) {
                // The delay is 2^(attempt+1) seconds: with the counter starting at 0 the retries
                // wait 4s, 8s and 16s, then the counter reaches 4 and the loop ends.
                val delayMillis =
                    TimeUnit.SECONDS.toMillis(2.0.pow(retryAttempt.element + 1).toLong())
                Log.i(
                    TAG,
                    "delay ${(delayMillis / 1000)}S retry report"
                )
                delay(delayMillis)
                Log.i(TAG, "start retry report times:${retryAttempt.element}")
                rep = uploadReport(helper, body)
                repOk = rep?.isSuccess ?: false
            }
            val finalRep: BaseResponse<ReportResp>? = rep
            // The display runs on the main thread in its own scope, so run returns without waiting
            // for the coin float to be shown.
            CoroutineScope(Dispatchers.Main).launch {
                if (finalRep?.isSuccess == true) {
                    val data = finalRep.data
                    if (data != null) {
                        val resp = data.report
                        if (resp != null) {
                            // Coins shown are the base contribution plus the NFT extra
                            // contribution, e.g. 10 + 5 shows 15.
                            val coin = resp.xbBaseContribute + resp.xbNftExtraContribute
                            val xct = resp.tokenLogo?.xct
                            service.showCoinFloat(xct, coin)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // An exception while building the body or uploading ends the whole run, with no
            // further retries and no coin display.
            e.printStackTrace()
            Log.i(TAG, "report-exception:${e.message}")
        }

    }

    private suspend fun uploadReport(
        helper: UsageReportHelper,
        body: RequestBody?
    ): BaseResponse<ReportResp>? {
        // Execution resumes only when one of the branches below calls resume, and every result
        // type resumes exactly once.
        return suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch {
                // 启动网络请求
                val repository = helper.repository
                withContext(repository.dispatcher) {
                    // A response whose isSuccess is false becomes Fail after handleApiError runs,
                    // so the caller sees it as null, the same as an error.
                    val baseResult = safeApiCall(call = {
                        val response = repository.service
                            .postUsageStatus("https://api.example/report/android/mission/report", body)
                        if (response.isSuccess) {
                            BaseResult.Success(response)
                        } else {
                            handleApiError(false, true, response)
                            BaseResult.Fail(response.code, response.message)
                        }
                    }, errMsg = "Error getting data")
                    when (baseResult) {
                        is BaseResult.Success -> {
                            Log.i(
                                TAG,
                                "report-success|data:$body"
                            )
                            cont.resume(baseResult.data)
                        }

                        is BaseResult.Fail -> {
                            Log.i(
                                TAG,
                                "report-fail|data:$body"
                            )
                            // Null makes run count this attempt as failed and retry it if attempts
                            // remain.
                            cont.resume(null)
                        }

                        is BaseResult.Error -> {
                            Log.i(
                                TAG,
                                "report-fail|data:$body"
                            )
                            cont.resume(null)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "UsageReportHelper"
    }
}
