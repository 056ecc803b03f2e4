/*
 * Sends a game-result report through safeApiCall and hands the outcome to one of two callbacks,
 * giving the response data only on success.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall

suspend fun reportResult(
    repository: GlobalRepository,
    onSuccess: (BaseResponse<SudGameResult>) -> Unit,
    onError: () -> Unit,
    param: HashMap<String, Any>
) {
    val result = safeApiCall({ reportResultHttp(false,true,repository, param) }, "Error getting data")
    // Fail, Error and any other BaseResult case all call onError, so onSuccess runs only for
    // Success.
    when (result) {
        is BaseResult.Fail,
        is BaseResult.Error -> onError()
        is BaseResult.Success -> onSuccess(result.data)
        else -> onError()
    }
}
