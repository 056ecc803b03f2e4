/*
 * Posts the caller's popup parameters to the server and reports the result through callbacks. The
 * body is built before safeApiCall runs. The response becomes Success or Fail, then the when sends
 * Success to onSuccess and both failure kinds to onError.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

/**
 * 获取弹窗数据
 */
suspend fun GlobalRepository.getPopup(
    param: HashMap<String, Any>,
    onSuccess: (response: BaseResponse<PopBean>) -> Unit, // 成功
    onError: () -> Unit
) {
    // The body is encoded outside the safeApiCall lambda, so an exception while building it
    // reaches this function's caller instead of becoming a result.
    val mRequestBody = BaseRequest.toBody(buildParams(param), mediaType)
    val result = safeApiCall(call = {
        val response = plainApi.getPopup(mRequestBody)
        if (response.isSuccess) {
            BaseResult.Success(response)
        } else {
            handleApiError(
                false,
                true,
                response,
            )
            // Fail keeps the server's code and message, but the when below calls onError without
            // them.
            BaseResult.Fail(code = response.code, message = response.message)
        }
    }, errMsg = "Error getting data")
    when (result) {
        is BaseResult.Success -> onSuccess(result.data)
        is BaseResult.Fail -> onError()
        is BaseResult.Error -> onError()
    }
}
