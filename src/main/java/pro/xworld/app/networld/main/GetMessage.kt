/*
 * Requests the unread-message count: the caller's map goes through buildParams, is encoded with
 * requestOption into a body, and is posted to the plain API's getUnreadCount endpoint.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.bean.MsgInfo
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun MainRepository.getMessage(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>
): BaseResult<BaseResponse<MsgInfo>> {
    val body = BaseRequest.toBody(buildParams(param), requestOption())
    val response = getPlainApi().getUnreadCount(body)
    // Failures go to handleApiError with both caller flags, then come back as Fail.
    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
