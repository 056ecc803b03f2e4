/*
 * Turns a callback-style network report into a suspend call. doReportEvent2 starts reportEvent2 in
 * GlobalScope and suspends until one of its callbacks resumes the continuation. reportEvent2
 * switches to the repository's dispatcher, posts the body and maps each BaseResult case to one
 * callback.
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
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.usagewindow.ReportResp

// Sends the report on a background coroutine; resumes with the response, or null when it failed.
@OptIn(DelicateCoroutinesApi::class)
suspend fun UsageReportHelper.doReportEvent2(
    body: RequestBody
): BaseResponse<ReportResp>? = suspendCoroutine { cont ->
    GlobalScope.launch {
        // Each BaseResult branch below calls exactly one callback, so the continuation resumes
        // once; a second resume would throw IllegalStateException.
        repository.reportEvent2(body, {
            Log.i("UsageReportHelper", "report-success|data:$body")
            cont.resume(it)
        }, {
            Log.i("UsageReportHelper", "report-fail|data:$body")
            cont.resume(null)
        })
    }
}

/**
 * crossinline is required because the callbacks run inside the withContext lambda, not directly in
 * this function's body.
 */
suspend inline fun UsageRepository.reportEvent2(
    body: RequestBody,
    crossinline onSuccess: (BaseResponse<ReportResp>) -> Unit,
    crossinline onFail: () -> Unit
) = withContext(dispatcher) {
    // On a non-success response, handleApiError is called before Success is still returned; Fail
    // and Error both go to onFail.
    when (val result = safeApiCall({
        val response = service.postUsageSummary("https://product.service.example/api/report_floatwin", body)
        if (!response.isSuccess()) {
            handleApiError(false, true, response)
        }
        BaseResult.Success(response)
    }, "Error getting data")) {
        is BaseResult.Success -> onSuccess(result.data)
        is BaseResult.Fail -> onFail()
        is BaseResult.Error -> onFail()
    }
}
