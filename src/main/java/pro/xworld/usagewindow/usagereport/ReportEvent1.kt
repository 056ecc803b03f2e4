/*
 * Posts params as a report request through the helper, retries failed responses with exponential
 * backoff, and passes the final response to onResult on the main thread. The retry counter is a
 * caller-owned Ref that is never reset here, so a reused counter shortens the retries.
 */
package pro.xworld.usagewindow.usagereport

import android.util.Log
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.usagewindow.ReportResp

suspend fun reportEvent1(
    params: HashMap<String, Any>,
    helper: UsageReportHelper,
    retryAttempt: Ref.DoubleRef,
    onResult: (BaseResponse<ReportResp>?) -> Unit
) {
    try {
        val body = BaseRequest.toBody(params, helper.mediaType)
        val data = Ref.ObjectRef<BaseResponse<ReportResp>?>()
        data.element = helper.doReportEvent1(body)
        var successful = data.element?.isSuccess() ?: false
        while (!successful) {
            retryAttempt.element++
            // 初始重试间隔二的指数次方秒
            val exponentialBackoffDelayMillis =
                TimeUnit.SECONDS.toMillis(2.0.pow((retryAttempt.element + 1).toDouble())
                    .toLong())
            // Starting from 0, the waits are 4, 8 and 16 seconds, and the fourth failure breaks
            // out, so at most four requests are made.
            if (retryAttempt.element > 3) {
                break
            }
            Log.i("UsageReportHelper", "delay ${exponentialBackoffDelayMillis / 1000}S retry report")
            delay(exponentialBackoffDelayMillis)
            Log.i("UsageReportHelper", "start retry report times:${retryAttempt.element}")
            data.element = helper.doReportEvent1(body)
            successful = data.element?.isSuccess() ?: false
        }
        // This runs even when the last response failed or is null, so onResult must handle both.
        CoroutineScope(Dispatchers.Main).launch {
            onResult(data.element)
        }
    } catch (e: java.lang.Exception) {
        // On an exception, onResult is never called.
        e.printStackTrace()
        Log.i("UsageReportHelper", "report-exception:${e.message}")
    }

}
