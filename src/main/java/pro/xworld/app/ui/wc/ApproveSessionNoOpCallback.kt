/*
 * A function object that accepts an approved-session parameter and ignores it.
 */
package pro.xworld.app.ui.wc

import com.walletconnect.web3.wallet.client.Wallet

class ApproveSessionNoOpCallback : (Wallet.Params.SessionApprove) -> Unit {
    override fun invoke(sessionApprove: Wallet.Params.SessionApprove) = Unit
}
