/*
 * A success callback bound to one session that prints the session's topic; the disconnect
 * parameter itself is ignored.
 */
package pro.xworld.app.ui.wc

import com.walletconnect.web3.wallet.client.Wallet

class DisconnectAllSuccessCallback(private val session: Wallet.Model.Session) : (Wallet.Params.SessionDisconnect) -> Unit {
    override fun invoke(sessionDisconnect: Wallet.Params.SessionDisconnect) {
        println("disconnectSession: ${session.topic}, onSuccess")
    }
}
