/*
 * Runs the usage report on the repository's dispatcher and hands over the caller's continuation.
 */
package pro.xworld.usagewindow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import pro.xworld.app.net.bean.ReportUsage
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.usagewindow.usagereport.UsageReportHelper

suspend fun reportUsageDispatch(
    it: UsageReportHelper, params: RequestBody,
    cont: Continuation<BaseResponse<ReportUsage>?>,
) {
    val repository = it.repository
    withContext(repository.dispatcher) {
        // The body and continuation are passed twice because reportUsageResult takes separate ones
        // for its success and failure branches.
        reportUsageResult(repository, params, params, cont, params, cont)
    }
}
