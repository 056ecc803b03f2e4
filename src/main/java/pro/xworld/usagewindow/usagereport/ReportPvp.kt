/*
 * Reports usage through the same suspend-over-callback bridge. doReportPvp takes the repository as
 * a parameter, launches reportPvp in GlobalScope and suspends on its callbacks. reportPvp runs the
 * request on the repository's dispatcher and returns Unit rather than the withContext result.
 */
package pro.xworld.usagewindow.usagereport

import android.util.Log
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

// Sends the report on a background coroutine; resumes with the response, or null when it failed.
@OptIn(DelicateCoroutinesApi::class)
suspend fun doReportPvp(
    repository: UsageRepository,
    body: RequestBody
): BaseResponse<EmptyResult>? = suspendCoroutine { cont ->
    GlobalScope.launch {
        // The continuation is resumed from whichever callback reportPvp invokes; resuming it twice
        // would throw IllegalStateException.
        repository.reportPvp(body, {
            Log.i("UsageReportHelper", "report-success|data:$body")
            cont.resume(it)
        }, {
            Log.i("UsageReportHelper", "report-fail|data:$body")
            cont.resume(null)
        })
    }
}

suspend inline fun UsageRepository.reportPvp(
    body: RequestBody,
    crossinline onSuccess: (BaseResponse<EmptyResult>) -> Unit,
    crossinline onFail: () -> Unit
) {
    withContext(dispatcher) {
        when (val result = safeApiCall({
            // Unlike reportEvent2, this posts through reportUsage with no explicit URL. On a
            // non-success response handleApiError is called, yet the response is still wrapped as
            // Success.
            val response = service.reportUsage(body)
            if (!response.isSuccess()) {
                handleApiError(false, true, response)
            }
            BaseResult.Success(response)
        }, "Error getting data")) {
            is BaseResult.Success -> onSuccess(result.data)
            is BaseResult.Error -> onFail()
            else -> {}
        }
    }
}
