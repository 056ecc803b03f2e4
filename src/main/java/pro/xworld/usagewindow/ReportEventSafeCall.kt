/*
 * Calls reportEventApiCall through safeApiCall with no toast and reporting enabled, and returns
 * the response only on Success; reportEventDispatch resumes its continuation with whatever this
 * returns.
 */
package pro.xworld.usagewindow

import android.util.Log
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.usagewindow.usagereport.UsageRepository

suspend fun reportEventSafeCall(
    repository: UsageRepository,
    body: RequestBody
): BaseResponse<ReportResp>? {
    return when (val result = safeApiCall(call = { reportEventApiCall(false,true,repository,body) }, errMsg = "Error getting data")
    ) {
        is BaseResult.Success -> {
            Log.i("UsageReportHelper", "report-success|data:$body")
            result.data
        }
        is BaseResult.Error -> {
            // Both failure kinds return null after the same log line; only Success yields data.
            Log.i("UsageReportHelper", "report-fail|data:$body")
            null
        }
        is BaseResult.Fail-> {
            Log.i("UsageReportHelper", "report-fail|data:$body")
            null
        }
    }
}
