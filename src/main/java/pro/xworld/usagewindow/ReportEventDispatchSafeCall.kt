package pro.xworld.usagewindow

import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.usagewindow.usagereport.UsageReportHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Runs the report on the repository's dispatcher and resumes [cont] with the response, or null on failure.
 */
suspend fun reportEventDispatch(
    helper: UsageReportHelper,
    body: RequestBody,
    cont: Continuation<BaseResponse<ReportResp>?>
) {
    // The request runs on the repository's dispatcher, and cont is resumed exactly once, with null
    // when the report did not succeed.
    withContext(helper.repository.dispatcher){
       cont.resume(reportEventSafeCall(helper.repository,body))
    }
}
