/*
 * Fetches wallet addresses on an IO coroutine, records whether any wallet exists, caches the first
 * address, and delivers the response or null to the callback on the main thread.
 */
package pro.xworld.app.networld.wallethelper

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider

suspend fun walletAddressFetch(onResult: (result: Any?) -> Unit) {
    try {
        // Suspends the caller until the IO job resumes it with the fetch result.
        val data = suspendCoroutine<BaseResponse<List<WalletAddress>>?> {
            CoroutineScope(Dispatchers.IO).launch {
                it.resume(WalletHelper.doFetchWalletAddress())
            }
        }

        if (data == null) {
            CoroutineScope(Dispatchers.Main).launch {
                onResult(null)
            }
            return
        }

        // A null or empty list stores false.
        PreferenceUtils.putBoolean(
            WorldApplication.getAppContext(),
            "wallet_created",
            data.data?.isNotEmpty() == true
        )

        // An empty first address leaves any earlier cached value unchanged.
        data.data?.firstOrNull()?.walletAddr?.let {
            if (it.isNotEmpty()) {
                StorageProvider.normalStore.putString("wallet_address", it)
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            onResult(data)
        }
    } catch (e: Exception) {
        // Any exception on the way yields a null result, posted to the main thread like the other
        // outcomes.
        CoroutineScope(Dispatchers.Main).launch {
            onResult(null)
        }
        e.printStackTrace()
        Log.i("WalletHelper", "wallet-exception:${e.message}")
    }
}
