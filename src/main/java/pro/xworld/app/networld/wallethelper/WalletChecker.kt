package pro.xworld.app.networld.wallethelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object WalletChecker {

    private var job: Job? = null

    fun checkWalletStatus() {
        // Skips a new check while the previous one is still running, so repeated calls never start
        // overlapping fetches.
        if (job?.isActive == true) return

        // A fresh scope on IO is created per check; the stored job lets the guard above see it.
        job = CoroutineScope(Dispatchers.IO).launch {
            checkWalletAddress()
        }
    }

    // Requests the wallet address from the server; the callback receives the locally stored address
    private suspend fun checkWalletAddress() {
        WalletHelper.fetchWalletAddress { }
    }
}
