/*
 * Posts the merged parameters to the deeplink info endpoint and wraps the reply as a success or
 * failure result.
 */
package pro.xworld.app.utils

import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.networld.global.GlobalRepository
import java.util.HashMap

internal suspend fun requestDeeplinkProduct(
    repository: GlobalRepository,
    param: HashMap<String, Any?>
): BaseResult<BaseResponse<ProductDeeplink>> {
    // Combines the caller's parameters with whatever buildParams adds before the body is encoded.
    val baseParams = repository.buildParams(param)
    val response = repository.plainApi.getDeeplinkInfo(
        BaseRequest.toBody(baseParams, repository.mediaType)
    )
    // A reply that fails isSuccess is reported through handleApiError and then returned as Fail
    // with its code and message.
    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // No toast, but the error is reported
        handleApiError(false, true, response)
        BaseResult.Fail(response.code, response.message)
    }
}
