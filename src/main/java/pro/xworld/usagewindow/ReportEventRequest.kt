/*
 * Posts a usage report body to the service and wraps the response as Success or Fail.
 */
package pro.xworld.usagewindow

internal suspend fun reportEventRequest(
    showToast: Boolean,
    needReport: Boolean,
    repository: pro.xworld.usagewindow.usagereport.UsageRepository,
    requestBody: okhttp3.RequestBody,
): pro.xworld.app.net.normal.BaseResult<pro.xworld.app.net.normal.BaseResponse<pro.xworld.usagewindow.ReportResp>> {
    val resp = repository.service.postUsageStatus("https://api.service.example/report/android/mission/report", requestBody)
    return if (resp.isSuccess()) {
        pro.xworld.app.net.normal.BaseResult.Success(resp)
    } else {
        // On failure, both flags go straight to handleApiError before Fail is built from the
        // response's code and message.
        pro.xworld.app.net.normal.handleApiError(showToast, needReport, resp)
        pro.xworld.app.net.normal.BaseResult.Fail(resp.code, resp.message)
    }
}
