/*
 * Runs the logged usage report on the repository's dispatcher, and the result reaches the caller
 * only through the passed continuation.
 */
package pro.xworld.usagewindow

import kotlinx.coroutines.withContext

private suspend fun pro.xworld.usagewindow.usagereport.UsageReportHelper.reportEventDispatch(
    requestBody: okhttp3.RequestBody,
    cont: kotlin.coroutines.Continuation<pro.xworld.app.net.normal.BaseResponse<pro.xworld.usagewindow.ReportResp>?>,
) {
    withContext(repository.dispatcher) {
        reportEventWithLogging(repository, requestBody, cont)
    }
}
