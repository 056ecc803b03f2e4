/*
 * Posts the request body through the repository's service and turns the response into a
 * BaseResult, choosing Success or Fail by the response's own isSuccess check.
 */
package pro.xworld.usagewindow

import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.usagewindow.usagereport.UsageRepository

suspend fun reportEventApiCall(showToast: Boolean, needReport: Boolean, repository: UsageRepository, body: RequestBody): BaseResult<BaseResponse<ReportResp>> {
    val result = repository.service.postUsageSummary("https://report.example/api/report_floatwin", body)
    return if (result.isSuccess()) {
        BaseResult.Success(result)
    } else {
        // Error handling runs first, and the Fail still carries the server's code and message.
        handleApiError(showToast, needReport, result)
        BaseResult.Fail(result.code,result.message)
    }
}
