/*
 * Posts a single-player game result built by passing the caller's map through getBaseParams, and
 * maps the reply to Success or Fail.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun reportResult(
    showToast: Boolean,
    needReport: Boolean,
    repository: GlobalRepository,
    hashMap: HashMap<String, Any>
): BaseResult<BaseResponse<SudGameResult>> {
    // There is no catch here, so an exception thrown by the API call reaches the caller.
    val res = repository.plainApi.reportSinglePlayerResult(
        BaseRequest.toBody(
            repository.getBaseParams(
                hashMap
            ), repository.mediaType
        )
    )
    return if (res.isSuccess()) {
        BaseResult.Success(res)
    } else {
        // Both flags go straight to handleApiError, and the Fail keeps the server code and
        // message.
        handleApiError(showToast, needReport, res)
        BaseResult.Fail(res.code, res.message)
    }
}
