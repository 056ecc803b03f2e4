/*
 * Sends a ready body to the plainApi deeplink endpoint and maps the response to a BaseResult. A
 * successful response is wrapped as it is; otherwise handleApiError gets the caller's flags first,
 * then a Fail with the response code and message is returned.
 */
package pro.xworld.app.networld.global

import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError

suspend fun reportAFDeferredDeeplinkCall(
    showToast: Boolean,
    needReport: Boolean,
    repository: GlobalRepository,
    request: RequestBody
): BaseResult<BaseResponse<EmptyResult>> {
    val response: BaseResponse<EmptyResult> =
        repository.plainApi.reportDeeplink(request)
    return if (response.isSuccess()) BaseResult.Success(response)
    else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
