/*
 * A function object that takes a session-disconnect parameter and returns Unit without using it.
 */
package pro.xworld.app.ui.wc

import com.walletconnect.web3.wallet.client.Wallet

class DisconnectSessionNoOpCallback : (Wallet.Params.SessionDisconnect) -> Unit {
    override fun invoke(sessionDisconnect: Wallet.Params.SessionDisconnect) = Unit
}
