/*
 * Reports whether a wallet password has been set, delivering the answer on the main dispatcher.
 */
package pro.xworld.app.networld.wallethelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication

suspend fun checkWalletRecoveried(onResult: (Boolean) -> Unit) {
    try {
        val isWalletRecoveried = !UserPrefs.getInstance(
            WorldApplication.getAppContext()).isPasswordUnset
        CoroutineScope(Dispatchers.Main).launch {
            onResult(isWalletRecoveried)
        }
    } catch (e: Exception) {
        // Any exception while reading the preference is reported as false, so the callback always
        // gets a non-null answer.
        CoroutineScope(Dispatchers.Main).launch {
            onResult(false)
        }
        e.printStackTrace()
    }
}
