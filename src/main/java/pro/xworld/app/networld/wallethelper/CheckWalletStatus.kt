/*
 * Refreshes chain data for a stored wallet address, then fetches the wallet unless the created
 * flag and a non-empty address are both set; nothing runs if tampering is detected.
 */
package pro.xworld.app.networld.wallethelper

import pro.xworld.app.WorldApplication
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider

suspend fun checkWalletStatus() {

    if (AppUtils.isTampered()) return

    val walletCreated = PreferenceUtils.getBoolean(WorldApplication.getAppContext(), "wallet_created", false)
    val mmkv = StorageProvider.instance.getNormalStore()
    // A missing key gives null, so the checks below treat missing and empty addresses alike.
    val address = if (mmkv.contains("wallet_address")) {
        mmkv.getString("wallet_address")
    } else {
        null
    }
    // refresh chain data for a stored address
    if (!address.isNullOrEmpty()) {
        WalletHelper.fetchChainList(address)
    }
    // wallet already set up, nothing more to fetch
    if (walletCreated && !address.isNullOrEmpty()) {
        return
    }

    // Also reached after fetchChainList has run, for example when an address is stored but the
    // flag is false.
    WalletHelper.fetchWallet()
}
