/*
 * Requests drive info on the repository's dispatcher and resumes the caller's continuation with
 * the response. When the call yields an Error, the continuation is resumed with null instead. The
 * request body is built from the given map through the repository's parameter builder and media
 * type.
 */
package pro.xworld.app.networld.wallethelper

import android.util.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.GoogleDriveInfo
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

suspend fun walletBackupFetch(map: Map<String, Any?>, continuation: Continuation<BaseResponse<GoogleDriveInfo>?>) {
    val repository = WalletHelper.repository
    withContext(repository.dispatcher) {
        val result = safeApiCall({
            val response = repository.service.getDriveInfo(
                BaseRequest.toBody(repository.buildParams(map), repository.mediaType)
            )
            // A non-success response goes through handleApiError, and if that returns normally the
            // response is still wrapped as Success.
            if (!response.isSuccess()) {
                handleApiError(false, true, response)
            }
            BaseResult.Success(response)
        }, "Error getting data")

        if (result is BaseResult.Success) {
            Log.i("WalletHelper", "wallet-success|data:${map}")
            // The continuation may be resumed only once, so each branch resumes it a single time.
            continuation.resume(result.data)
        } else if (result is BaseResult.Error) {
            Log.i("WalletHelper", "wallet-fail|data:${map}")
            continuation.resume(null)
        }
    }
}
