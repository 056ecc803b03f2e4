/*
 * Sends a ready body to updateFirebaseAsId and maps the response. Success wraps the response
 * itself; any other response is passed to handleApiError and then returned as Fail with its code
 * and message.
 */
package pro.xworld.app.networld.global

import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError

suspend fun reportFirebaseAnalyticIdCall(
    showToast: Boolean,
    needReport: Boolean,
    repository: GlobalRepository,
    request: RequestBody
): BaseResult<BaseResponse<EmptyResult>> {
    val response = repository.plainApi.updateFirebaseAsId(request)
    return if (response.isSuccess()) BaseResult.Success(response)
    else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
