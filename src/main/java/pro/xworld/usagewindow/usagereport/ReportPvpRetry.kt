/*
 * Sends a usage report and resends it after growing delays until a response reports success or the
 * retry limit is passed. The request body is built once and reused for every attempt, and fetch
 * turns the repository's success and failure callbacks into one suspend result. The last response,
 * possibly null, is posted to the callback on the main thread. The retry counter is a reference
 * shared with the caller, so it keeps its count across runs.
 */
package pro.xworld.usagewindow.usagereport

import android.util.Log
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult
import java.util.concurrent.TimeUnit

internal class ReportPvpRetry(
    private val params: HashMap<String, Any>,
    private val helper: UsageReportHelper,
    private val headers: HashMap<String, String>,
    private val retryTime: Ref.DoubleRef,
    private val callback: (BaseResponse<EmptyResult>?) -> Unit
) {

    private var resp: BaseResponse<EmptyResult>? = null

    suspend fun run() {
        try {
            val body = BaseRequest.toBody(params, helper.mediaType)
            resp = fetch(body)
            var isSuccess = resp?.isSuccess() == true
            // Exponential backoff, at most two retries
            while (!isSuccess) {
                retryTime.element += 1
                // With the counter starting at 0, the waits are 2^2 = 4 s and then 2^3 = 8 s.
                val delaySecond = TimeUnit.SECONDS.toMillis(2.0.pow((retryTime.element + 1)).toLong())
                if (retryTime.element <= 2) {
                    Log.i("UsageReportHelper", "delay ${delaySecond / 1000}S retry report")
                    delay(delaySecond)
                    Log.i("UsageReportHelper", "start retry report times:${retryTime.element}")
                    resp = fetch(body)
                    isSuccess = resp?.isSuccess() == true
                } else {
                    break
                }
            }
            // Both success and an exhausted retry limit reach this line.
            CoroutineScope(Dispatchers.Main).launch {
                callback(resp)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("UsageReportHelper", "report-exception:${e.message}")
        }
    }

    private suspend fun fetch(body: RequestBody): BaseResponse<EmptyResult>? {
        val usageRepository = UsageRepository(headers = headers)
        // Resumes with the response on success or null on failure, so a failed request counts as
        // unsuccessful.
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.Default).launch {
                usageRepository.reportPvp({ continuation.resume(it) }, { continuation.resume(null) }, body)
            }
        }
    }
}
