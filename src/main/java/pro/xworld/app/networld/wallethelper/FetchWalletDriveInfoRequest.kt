/*
 * Follows the same flow as the address request, but the caller supplies the params that
 * buildParams turns into the drive-info request body. A BaseResult.Success hands the whole
 * BaseResponse to onSuccess, and any other result calls onError.
 */
package pro.xworld.app.networld.wallethelper

import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.GoogleDriveInfo
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

suspend fun WalletRepository.fetchWalletDriveInfo(
    params: HashMap<String, Any>,
    onSuccess: (BaseResponse<GoogleDriveInfo>) -> Unit,
    onError: () -> Unit
) {
    withContext(dispatcher) {
        // After any handleApiError call, the block still wraps the raw response in Success; errMsg
        // goes to safeApiCall alongside it.
        val result = safeApiCall(call = {
            val body = BaseRequest.toBody(buildParams(params), mediaType)
            val response = service.getDriveInfo(body)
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
