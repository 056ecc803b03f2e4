/*
 * Sends the report through safeApiCall, logs the outcome along with the request body, and resumes
 * the continuation with the response on success or with null on Fail or Error.
 */
package pro.xworld.usagewindow

import android.util.Log
import kotlin.coroutines.resume

internal suspend fun reportEventWithLogging(
    repository: pro.xworld.usagewindow.usagereport.UsageRepository,
    requestBody: okhttp3.RequestBody,
    cont: kotlin.coroutines.Continuation<pro.xworld.app.net.normal.BaseResponse<pro.xworld.usagewindow.ReportResp>?>,
) {
    // Each call made here has toast off and reporting on, and safeApiCall receives the error text
    // as its second argument.
    when (val result = pro.xworld.app.net.normal.safeApiCall(
        { reportEventRequest(false, true, repository, requestBody) }, "Error getting data",
    )) {
        is pro.xworld.app.net.normal.BaseResult.Success -> {
            Log.i("UsageReportHelper", "report-success|data:$requestBody")
            cont.resume(result.data)
        }

        is pro.xworld.app.net.normal.BaseResult.Fail -> {
            Log.i("UsageReportHelper", "report-fail|data:$requestBody")
            cont.resume(null)
        }

        is pro.xworld.app.net.normal.BaseResult.Error -> {
            // Error is logged with the same text as Fail, so the log cannot tell the two apart.
            Log.i("UsageReportHelper", "report-fail|data:$requestBody")
            cont.resume(null)
        }

        else -> {}
    }
}
