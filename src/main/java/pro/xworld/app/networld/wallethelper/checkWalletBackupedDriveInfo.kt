/*
 * Asks the backend whether the stored wallet address has a backup file, saves that answer and
 * reports the outcome to onResult on the main thread. The call suspends until walletBackupFetch
 * resumes the continuation it is given. A null response or any exception is reported as null.
 */
package pro.xworld.app.networld.wallethelper

import android.util.Log
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.GoogleDriveInfo
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.utils.StorageProvider

internal suspend fun checkWalletBackupedDriveInfo(onResult: (backuped: Boolean?) -> Unit) {
    try {
        val params = hashMapOf<String, String>()
        val address = StorageProvider.normalStore.getString("wallet_address", "")
        params["addr"] = address

        // The request runs in its own scope and resumes this call when it has a response
        val result = suspendCoroutine<BaseResponse<GoogleDriveInfo>?> { cont ->
            CoroutineScope(Dispatchers.Default).launch {
                walletBackupFetch(params, cont)
            }
        }
        if (result == null) {
            CoroutineScope(Dispatchers.Main).launch {
                notifyBackupedFailure(onResult)
            }
            return
        }

        // Only the server file id decides the stored flag, while onResult may also get true from
        // local backup, so the two can differ.
        val backuped = result.data?.fileid != null
        StorageProvider.normalStore.putBoolean("wallet_backup2google", backuped)
        CoroutineScope(Dispatchers.Main).launch {
            notifyBackupedResult(result, onResult)
        }
    } catch (e: Exception) {
        // Storage or fetch exceptions still produce a null callback instead of no answer.
        CoroutineScope(Dispatchers.Main).launch {
            notifyBackupedFailure(onResult)
        }
        e.printStackTrace()
        Log.i("WalletHelper", "wallet-exception:${e.message}")
    }
}
