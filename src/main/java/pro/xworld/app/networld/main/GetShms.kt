/*
 * Sends a sign-in request through the signed API rather than the plain one, building parameters
 * with getIndexParams instead of buildParams; the map here cannot hold null values.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.bean.SignData
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun MainRepository.getShms(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any>
): BaseResult<BaseResponse<SignData>> {
    val body = BaseRequest.toBody(getIndexParams(param), requestOption())
    val response = getSignedApi().signIn(body)
    // A failed response is reported, but still handed back as a success
     if (!response.isSuccess()) {
        handleApiError(showToast, needReport, response)
    }
    // Callers must check the response's own status, since this result is Success even when
    // isSuccess is false.
    return BaseResult.Success(response)
}
