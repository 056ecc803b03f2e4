package pro.xworld.app.ui.wallet

import android.app.Activity

/**
 * The wallet guide the pay, token and web pages open: the create (0), backup (1) or recovery (2)
 * prompt of WalletDialog.
 */
class WalletGuideDialog(activity: Activity?) : WalletDialog(activity) {
    fun showSetupDialog(page: String, type: Int) = showWalletDialog(page, type)
}
