package pro.xworld.usagewindow

import android.util.Log
import java.util.concurrent.TimeUnit
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.usagewindow.usagereport.UsageReportHelper

/**
 * Sends one usage report and retries it with growing delays until the response reports success or
 * the shared attempt counter passes three, then hands the last response to the coin display.
 */
suspend fun reportEventRetry(
        params: HashMap<String, Any>,
        context: UsageReportHelper,
        retryAttempt: Ref.DoubleRef,
        float: FloatWindowService
) {
    try {
        params["app_ver"] = "3.1.832"
        val body = BaseRequest.toBody(params, context.mediaType)
        // Held in a Ref so reportEventShowCoin receives the holder of the final response,
        // whichever attempt produced it.
        val data = Ref.ObjectRef<BaseResponse<ReportResp>?>()
        // Suspends this coroutine until reportEventRetryDispatch, launched on the IO dispatcher,
        // resumes cont with the response.
        data.element = suspendCoroutine<BaseResponse<ReportResp>?> { cont ->
            CoroutineScope(Dispatchers.IO).launch {
                reportEventRetryDispatch(context, body, cont)
            }
        }
        // A null response counts as a failure, so it also triggers a retry.
        var success = data.element?.isSuccess ?: false
        // Exponential backoff, at most three retries
        while (!success) {
            // The counter is incremented before the limit check and is shared through the Ref, so
            // a caller passing a nonzero value gets fewer retries.
            retryAttempt.element++
            val delayTime = TimeUnit.SECONDS.toMillis(
                    Math.pow(
                            2.0, retryAttempt.element + 1
                    ).toLong()
            )
            // Starting from 0, attempts 1, 2 and 3 wait 4, 8 and 16 seconds (2^(attempt+1)), and
            // attempt 4 exits here without waiting.
            if (retryAttempt.element > 3) {
                break
            }
            Log.i("UsageReportHelper", "delay ${delayTime / 1000}S retry report");
            delay(delayTime)
            Log.i("UsageReportHelper", "start retry report times:${retryAttempt.element}");

            // Every attempt resends the same request body built before the first attempt.
            data.element = suspendCoroutine<BaseResponse<ReportResp>?> { cont ->
                CoroutineScope(Dispatchers.IO).launch {
                    reportEventRetryDispatch(context, body, cont)
                }
            }
            success = data.element?.isSuccess ?: false
        }
        // Runs even when every attempt failed, so the response shown may be null or unsuccessful.
        CoroutineScope(Dispatchers.Main).launch {
            reportEventShowCoin(data, float)
        }
    } catch (e: Exception) {
        // If building the body or any request throws, reporting stops here and no coin display is
        // launched.
        e.printStackTrace()
        Log.i("UsageReportHelper", "report-exception:${e.message}");
    }
}
