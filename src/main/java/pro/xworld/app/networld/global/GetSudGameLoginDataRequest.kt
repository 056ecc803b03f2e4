/*
 * Requests SUD game login data with no parameters and reports the result through callbacks. A
 * successful response goes whole to onSuccess. A server failure goes to handleApiError first.
 * Every failure kind ends in onError, as does any result type beyond the three named.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

/**
 * 获取SUD游戏登录数据
 */
suspend fun GlobalRepository.getSudGameLoginData(
    onSuccess: (response: BaseResponse<SudGame>) -> Unit, // 成功
    onError: () -> Unit,
) {
    val result = safeApiCall(call = {
        val response = plainApi.openUidLogin()
        if (response.isSuccess) {
            BaseResult.Success(response)
        } else {
            handleApiError(
                false,
                true,
                response,
            )
            BaseResult.Fail(code = response.code, message = response.message)
        }
    }, errMsg = "Error getting data")
    // The lambda returns only Success or Fail, so an Error result can come only from inside
    // safeApiCall.
    when (result) {
        is BaseResult.Success -> onSuccess(result.data)
        is BaseResult.Fail -> onError()
        is BaseResult.Error -> onError()
        else -> {
            onError()
        }
    }
}
