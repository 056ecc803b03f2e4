/*
 * Calls the plain API's popup endpoint and returns Success when the response reports success.
 * Otherwise it runs handleApiError with the toast and report flags and returns Fail carrying the
 * response code and message.
 */
package pro.xworld.app.networld.global

import okhttp3.RequestBody
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun popupResult(
    showToast: Boolean,
    needReport: Boolean,
    repository: GlobalRepository,
    request: RequestBody
): BaseResult<BaseResponse<PopBean>> {
    val response = repository.plainApi.getPopup(request)
    return if (response.isSuccess) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
