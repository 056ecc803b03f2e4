/*
 * Posts an empty parameter map, passed through buildParams, to the all-addresses endpoint on the
 * repository's dispatcher. It routes the outcome to one of two callbacks: the whole response for
 * BaseResult.Success, and the no-argument error callback for any other result.
 */
package pro.xworld.app.networld.wallethelper

import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

suspend fun WalletRepository.fetchWalletAddress(
    onSuccess: (BaseResponse<List<WalletAddress>>) -> Unit, onError: () -> Unit
) {
    // Both callbacks run on this dispatcher, so callers that need another thread must switch
    // themselves.
    withContext(dispatcher) {
        val map = hashMapOf<String, Any>()
        val result = safeApiCall(call = {
            val body = BaseRequest.toBody(buildParams(map), mediaType)
            val response = service.getAllWalletAddresses(body)
            if (!response.isSuccess()) {
                handleApiError(false, true, response)
            }
            BaseResult.Success(response)
        }, errMsg = "Error getting data")

        when (result) {
            is BaseResult.Success -> {
                val data = result.data
                onSuccess(data)
            }

            else -> {
                onError()
            }
        }
    }
}
