/*
 * Sends the caller's parameters to plainApi.joinMultiPlayerGame through safeApiCall, then reports
 * the wrapped outcome by calling either onSuccess with the response or onError.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

/**
 * 进入SUD游戏的初始化
 */
suspend fun GlobalRepository.joinInitSudGame(
    param: HashMap<String, Any>,
    onSuccess: (response: BaseResponse<SudGame>) -> Unit, // 成功
    onError: () -> Unit
) {
    val mRequestBody = BaseRequest.toBody(buildParams(param), mediaType)
    val result = safeApiCall(call = {
        val response = plainApi.joinMultiPlayerGame(mRequestBody)
        if (response.isSuccess) {
            BaseResult.Success(response)
        } else {
            // A non-success response is passed to handleApiError before being turned into a Fail
            // result.
            handleApiError(
                false,
                true,
                response,
            )
            BaseResult.Fail(code = response.code, message = response.message)
        }
    }, errMsg = "Error getting data")
    // Fail, Error and any other result all end in onError, which takes no arguments, so the
    // failure's code and message never reach the caller.
    when (result) {
        is BaseResult.Success -> onSuccess(result.data)
        is BaseResult.Fail -> onError()
        is BaseResult.Error -> onError()
        else -> {
            onError()
        }
    }
}
