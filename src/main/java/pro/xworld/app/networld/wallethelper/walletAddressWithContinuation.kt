/*
 * Moves onto the repository dispatcher from WalletHelper and runs the address request there,
 * passing the continuation through so the suspended caller is resumed with the result.
 */
package pro.xworld.app.networld.wallethelper

import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.normal.BaseResponse

internal suspend fun walletAddressWithContinuation(cont: Continuation<BaseResponse<List<WalletAddress>>?>) {
    val repository = WalletHelper.repository
    withContext(repository.dispatcher) {
        resumeWalletAddress(repository, cont)
    }
}
