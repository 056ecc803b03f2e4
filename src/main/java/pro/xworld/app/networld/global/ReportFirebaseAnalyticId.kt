/*
 * Sends the Firebase analytics ID request body and wraps the reply. Success-flagged responses
 * become Success. Other replies are passed to handleApiError with the given toast and report flags
 * and become Fail with the server's code and message.
 */
package pro.xworld.app.networld.global

import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError

/**
 * 上报FirebaseAnalytic  ID
 */
suspend fun reportFirebaseAnalyticId(
    showToast: Boolean,
    needReport: Boolean,
    repository: GlobalRepository,
    request: RequestBody
): BaseResult<BaseResponse<EmptyResult>> {
    val response = repository.plainApi.updateFirebaseAsId(request)
    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(code = response.code, message = response.message)
    }
}
