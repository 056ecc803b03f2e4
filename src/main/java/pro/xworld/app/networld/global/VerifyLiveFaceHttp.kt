/*
 * Sends a liveness check through the plain API, returning Success when the response has isSuccess,
 * and otherwise passing the response to handleApiError and returning Fail with its code and
 * message.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError

suspend fun verifyLiveFaceHttp(
    showToast: Boolean,
    needReport: Boolean,
    repository: GlobalRepository, param: HashMap<String, Any>
): BaseResult<BaseResponse<EmptyResult>> {
    // Unlike the product report, getBaseParams gets no source argument here.
    val body = BaseRequest.toBody(repository.getBaseParams(param), repository.mediaType)
    val response = repository.plainApi.verifyLiveness(body)
    return if (response.isSuccess) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
