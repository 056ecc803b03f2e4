/*
 * Sends one usage report built from params and, while no successful response arrives, resends it
 * with growing delays. It then hands the last response to onResult on the main thread. The attempt
 * count lives in a caller-supplied Ref that is advanced here but never reset.
 */
package pro.xworld.usagewindow.usagereport

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.usagewindow.reportEventDispatch
import pro.xworld.usagewindow.ReportResp
import java.util.concurrent.TimeUnit

class ReportEvent2Lambda(
    private val params: HashMap<String, Any>,
    private val helper: UsageReportHelper,
    private val retryAttempt: Ref.DoubleRef,
    private val onResult: (BaseResponse<ReportResp>?) -> Unit,
) {
    suspend operator fun invoke() {
        try {
            params["app_ver"] = "3.1.832"
            val mediaType = helper.mediaType
            val body: RequestBody = BaseRequest.toBody(params, mediaType)
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            response.element = requestReport(body)
            var success = response.element?.isSuccess ?: false

            // Exponential backoff: waits 2^(attempt + 1) seconds, at most 3 retries
            while (!success) {
                retryAttempt.element++
                val delayMs = TimeUnit.SECONDS.toMillis(2.0.pow(retryAttempt.element + 1).toLong())
                if (retryAttempt.element > 3.0) break
                Log.i("UsageReportHelper", "delay ${delayMs / 1000}S retry report")
                delay(delayMs)
                Log.i("UsageReportHelper", "start retry report times:${retryAttempt.element}")
                response.element = requestReport(body)
                success = response.element?.isSuccess ?: false
            }

            // This runs after the retries run out too, so onResult may get null or a failed
            // response. It is skipped only when an exception is caught.
            CoroutineScope(Dispatchers.Main).launch {
                onResult(response.element as BaseResponse<ReportResp>?)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("UsageReportHelper", "report-exception:${e.message}")
        }
    }

    private suspend fun requestReport(body: RequestBody): BaseResponse<ReportResp>? {
        // Suspends until reportEventDispatch resumes cont, and the value it resumes with becomes
        // the result.
        return suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.IO).launch {
                reportEventDispatch(helper, body, cont)
            }
        }
    }
}
