/*
 * Holds the dispatcher that the fetch extensions switch to, IO by default, and a lazily built
 * wallet API service.
 */
package pro.xworld.app.networld.wallethelper

import app.network.ApiParamsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class WalletRepository(
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ApiParamsRepository() {

    val service by lazy {
        WalletRetrofitClient("https://wallet-service.example").service
    }

}
