/*
 * Wraps the single-player result upload in safeApiCall, which yields a BaseResult, then maps that
 * result to a callback; the body is built from paramsMap with buildParams and sent with the
 * repository's mediaType.
 */
package pro.xworld.app.networld.global

import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

// 在仓库的调度器上上报游戏结果：成功时回调响应数据，失败或出错时回调 onFail
public suspend inline fun GlobalRepository.reportResultInlined(
    paramsMap: HashMap<String, Any>,
    crossinline onSuccess: (BaseResponse<SudGameResult>) -> Unit,
    crossinline onFail: () -> Unit,
    msg: String = "Error getting data"
) {
    withContext(dispatcher) {
        val result = safeApiCall({
            val response = secureApi.reportSinglePlayerResult(BaseRequest.toBody(buildParams(paramsMap), mediaType))
            // If handleApiError returns, the response is still wrapped as Success, so the
            // isSuccess check below routes it to onFail.
            if (!response.isSuccess()) handleApiError(false, true, response)
            BaseResult.Success(response)
        }, msg)

        when (result) {
            is BaseResult.Success -> {
                val responseData = result.data
                if (responseData.isSuccess()) onSuccess(responseData) else onFail()
            }
            is BaseResult.Fail -> {
                onFail()
            }
            is BaseResult.Error -> {
                // Fail and Error lead to the same callback, and msg never reaches onFail.
                onFail()
            }
        }
    }
}
