/*
 * Builds a request body from the caller's map, posts it to plainApi.getDeeplinkInfo and wraps the
 * reply in a BaseResult.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun GlobalRepository.requestDeeplinkProduct(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any>
): BaseResult<BaseResponse<ProductDeeplink>> {

    // The map goes through buildParams before being serialized with the repository's mediaType, so
    // callers pass only their own keys.
    val response = plainApi.getDeeplinkInfo(
        BaseRequest.toBody(
            buildParams(param),
            mediaType
        )
    )

    return when {
        response.isSuccess() -> BaseResult.Success(response)
        else -> {
            // Error handling follows the caller's showToast and needReport flags before the Fail
            // result is returned.
            handleApiError(showToast, needReport, response)
            // Fail keeps only the response code and message.
            BaseResult.Fail(response.code, response.message)
        }
    }
}
