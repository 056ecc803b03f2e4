/*
 * Fetches every wallet address from the repository service, sending the parameters through
 * buildParams and encoding them with the repository's media type.
 */
package pro.xworld.app.networld.wallethelper

import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun requestWalletAddress(showToast: Boolean, needReport: Boolean, repository: WalletRepository, params: HashMap<String, String>): BaseResult<BaseResponse<List<WalletAddress>>> {
    val response = repository.service.getAllWalletAddresses(BaseRequest.toBody(repository.buildParams(params), repository.mediaType))
    if (!response.isSuccess) {
        handleApiError(showToast, needReport, response)
    }
    // A failed response is still wrapped as Success once handleApiError has run, so callers must
    // check isSuccess themselves.
    return BaseResult.Success(response)
}
