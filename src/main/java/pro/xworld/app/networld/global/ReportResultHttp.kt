/*
 * Sends a single-player result to the plain API and wraps the reply: a response with isSuccess
 * becomes Success, and any other response goes through handleApiError and becomes Fail with its
 * code and message.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun reportResultHttp(
    showToast: Boolean, needReport: Boolean, repository: GlobalRepository, param: Map<String, Any?>
): BaseResult<BaseResponse<SudGameResult>> {
    // The caller's param map goes through buildParams before being serialised with the
    // repository's media type.
    val body = BaseRequest.toBody(repository.buildParams(param), repository.mediaType)
    // Exceptions from this call are not caught here; reportResult runs this function inside
    // safeApiCall.
    val response = repository.plainApi.reportSinglePlayerResult(body)
    return if (response.isSuccess) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
