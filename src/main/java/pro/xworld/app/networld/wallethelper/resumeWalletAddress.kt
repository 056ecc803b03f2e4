/*
 * Runs the wallet address request with an empty parameter map inside safeApiCall and resumes the
 * continuation with the response data, or with null for any non-Success result, so the waiting
 * caller gets exactly one value.
 */
package pro.xworld.app.networld.wallethelper

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall

internal suspend fun resumeWalletAddress(repository: WalletRepository, cont: Continuation<BaseResponse<List<WalletAddress>>?>) {
    val params = hashMapOf<String, String>()
    val result = safeApiCall({ requestWalletAddress(false, true, repository, params) }, "Error getting data")
    when (result) {
        is BaseResult.Success -> cont.resume(result.data)
        else -> cont.resume(null)
    }
}
