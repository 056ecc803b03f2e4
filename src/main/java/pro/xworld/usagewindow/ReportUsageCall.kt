/*
 * Posts a usage report body to the miner report endpoint through the repository's service and
 * wraps the response in BaseResult.Success.
 */
package pro.xworld.usagewindow

import okhttp3.RequestBody
import pro.xworld.app.net.bean.ReportUsage
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.usagewindow.usagereport.UsageRepository

suspend fun reportUsageCall(
    showToast: Boolean,
    needReport: Boolean,
    it: UsageRepository,
    params: RequestBody?,
): BaseResult<BaseResponse<ReportUsage>> {
    val result =
        it.service.postReportUsage("https://product.example/api/miner/build_miner_report", params)
    // A failed response still comes back as Success after handleApiError runs, so callers must
    // check isSuccess themselves.
    if (!result.isSuccess) {
        handleApiError(showToast, needReport, result)
    }
    return BaseResult.Success(result)
}
