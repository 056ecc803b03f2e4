package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.ApiParamsRepository
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

/**
 * Every outcome reaches a callback on the main thread: onResult only on success, onFailure on
 * fail, error or any other result.
 */
suspend fun GlobalRepository.joinInitSudGame(
    param: Map<String, Any?>,
    onResult: (BaseResponse<SudGame>) -> Unit,
    onFailure: (BaseResponse<SudGame>) -> Unit
) {

    val request = BaseRequest.toBody(buildParams(param), mediaType)
    when (val result = safeApiCall({
        val response = plainApi.joinMultiPlayerGame(request)
        if (response.isSuccess()) {
            BaseResult.Success(response)
        } else {
            // Server-side failures are reported without a toast before being turned into a Fail
            // result.
            handleApiError(false, true, response)
            BaseResult.Fail(code = response.code, message = response.message)
        }
    }, "Error getting data")) {
        is BaseResult.Success -> {
            val response = result.data
            CoroutineScope(Dispatchers.Main).launch {
                onResult(response)
            }
        }

        is BaseResult.Fail -> {
            // The server's code and message are dropped here; the failure callback always gets an
            // empty response.
            CoroutineScope(Dispatchers.Main).launch {
                onFailure(BaseResponse<SudGame>())
            }
        }

        is BaseResult.Error -> {
            CoroutineScope(Dispatchers.Main).launch {
                onFailure(BaseResponse<SudGame>())
            }
        }

        else -> {
            CoroutineScope(Dispatchers.Main).launch {
                onFailure(BaseResponse<SudGame>())
            }
        }
    }
}
