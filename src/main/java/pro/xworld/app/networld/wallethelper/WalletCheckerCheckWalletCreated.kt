/*
 * Fetches the wallet list, saves whether any wallet exists and the first non-empty address, then
 * passes true or false to the callback on the main thread, or null when no response arrives or an
 * exception is thrown.
 */
package pro.xworld.app.networld.wallethelper

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider
import kotlin.coroutines.suspendCoroutine

suspend fun checkWalletCreated(onResult: (Boolean?) -> Unit) {
    try {
        WalletHelper.doFetchWalletAddress()?.let {
            // Null data counts as no wallet, the same as an empty list.
            val isWalletCreated = it.data?.isNotEmpty()?:false
            PreferenceUtils.putBoolean(WorldApplication.getAppContext(), "wallet_created", isWalletCreated)
            // An empty or missing first address leaves any saved address in place.
            it.data?.firstOrNull()?.walletAddr?.takeIf { it.isNotEmpty() }?.let {
                StorageProvider.instance.normalStore.putString("wallet_address", it)
            }
            // The callback runs in a new coroutine, so it may fire after this function returns.
            CoroutineScope(Dispatchers.Main).launch{
                onResult(isWalletCreated)
            }
        }?:run {
            CoroutineScope(Dispatchers.Main).launch{
                onResult(null)
            }
        }
    } catch (e: Exception) {
        // Failures in either store write also end here and report null.
        CoroutineScope(Dispatchers.Main).launch {
            onResult(null)
        }
        e.printStackTrace()
        Log.i("WalletHelper", "wallet-exception:" + e.message)
    }
}
