/*
 * Reports a popup event in one function: unlike the other call helpers, it builds its own body
 * from raw params through buildParams and mediaType before sending it.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError

suspend fun reportPopupCall(
    showToast: Boolean,
    needReport: Boolean,
    repository: GlobalRepository,
    param: HashMap<String, Any>
): BaseResult<BaseResponse<EmptyResult>> {
    val request = BaseRequest.toBody(repository.buildParams(param), repository.mediaType)
    val response: BaseResponse<EmptyResult> = repository.plainApi.reportPopup(request)
    // A non-success response reaches handleApiError before Fail is returned.
    return if (response.isSuccess()) BaseResult.Success(response)
    else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
