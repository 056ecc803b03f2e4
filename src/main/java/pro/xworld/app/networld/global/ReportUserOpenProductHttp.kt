/*
 * Reports that a user opened a product: the body is built from the base params, isSuccess on the
 * response picks Success, and any other response passes through handleApiError before it becomes
 * Fail.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError

suspend fun reportUserOpenProductHttp(
    showToast: Boolean,
    needReport: Boolean,
    repository: GlobalRepository,
    param: HashMap<String, Any>,
    source: String
): BaseResult<BaseResponse<EmptyResult>> {
    // source goes into getBaseParams together with param.
    val body = BaseRequest.toBody(repository.getBaseParams(param, source), repository.mediaType)
    val response = repository.plainApi.reportUserOpenProduct(body)
    return if (response.isSuccess) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
