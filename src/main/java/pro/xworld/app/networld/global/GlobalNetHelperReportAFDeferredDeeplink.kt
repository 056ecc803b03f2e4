/*
 * Reports a deferred deep link to the server and retries with growing delays until it succeeds or
 * the attempt counter passes 3. The private function runs one request on the IO dispatcher and
 * yields the response, or null on failure. The counter is the caller's Ref, so it carries over
 * between calls.
 */
package pro.xworld.app.networld.global

import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.google.gson.Gson
import pro.xworld.app.bean.ReportDeep
import pro.xworld.app.bean.ReportDeeplink
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult

suspend fun GlobalNetHelper.reportAFDeferredDeeplink(
    analyticsDeeplink: ReportDeeplink,
    retryAttempt: Ref.DoubleRef,
    onResult: (BaseResponse<EmptyResult>?) -> Unit
) {
    try {
        var result = doReportAFDeferredDeeplink(analyticsDeeplink)
        while (result?.isSuccess() != true) {
            // Starting from 0, each failure waits 2^(n+1) seconds: 4, 8, then 16. The fourth
            // failure breaks the loop, and onResult gets the last failed or null result.
            retryAttempt.element++
            val timeout = TimeUnit.SECONDS.toMillis(2.0.pow(retryAttempt.element + 1).toLong())
            if (retryAttempt.element <= 3.0) {
                delay(timeout)
            } else {
                break
            }
            result = doReportAFDeferredDeeplink(analyticsDeeplink)
        }
        onResult(result)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The launched block catches its own exceptions, so the continuation is resumed exactly once, with
 * null on failure.
 */
private suspend fun GlobalNetHelper.doReportAFDeferredDeeplink(analyticsDeeplink: ReportDeeplink): BaseResponse<EmptyResult>? = suspendCoroutine {
    CoroutineScope(Dispatchers.IO).launch {
        val data = try {
            val body = BaseRequest.toJsonBody(Gson().toJson(ReportDeep(analyticsDeeplink)), repository.mediaType)
            (reportAFDeferredDeeplinkCall(false, true, repository, body) as? BaseResult.Success)?.data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        it.resume(data)
    }
}
