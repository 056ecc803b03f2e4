/*
 * Performs the usage report through safeApiCall, then resumes the caller's continuation with the
 * response or with null, logging the request body either way.
 */
package pro.xworld.usagewindow

import android.util.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import okhttp3.RequestBody
import pro.xworld.app.net.bean.ReportUsage
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.usagewindow.usagereport.UsageRepository

suspend fun reportUsageResult(
    it: UsageRepository, params: RequestBody?, requestBodyData: RequestBody?,
    continuationValue: Continuation<BaseResponse<ReportUsage>?>,
    requestBodyData1: RequestBody?,
    continuationValue1: Continuation<BaseResponse<ReportUsage>?>,
) {
    // Only params is sent; the success branch logs requestBodyData and resumes continuationValue,
    // while the failure branch logs requestBodyData1 and resumes continuationValue1.
    when (val result = safeApiCall(call = { reportUsageCall(false, true, it, params) },
        errMsg = "Error getting data")) {
        is BaseResult.Success -> {
            val res = result.data
            Log.i("UsageReportHelper", "report-success|data:$requestBodyData");
            // This also runs when the response itself reports failure, since reportUsageCall wraps
            // every response in Success.
            continuationValue.resume(res)
        }
        else -> {
            Log.i("UsageReportHelper", "report-fail|data:$requestBodyData1");
            continuationValue1.resume(null)
        }
    }
}
