/*
 * An error callback bound to one session that prints the session's topic and the failure's
 * throwable message.
 */
package pro.xworld.app.ui.wc

import com.walletconnect.web3.wallet.client.Wallet

class DisconnectAllErrorCallback(private val session: Wallet.Model.Session) : (Wallet.Model.Error) -> Unit {
    override fun invoke(error: Wallet.Model.Error) {
        println("disconnectSession: ${session.topic}, onError: ${error.throwable.message}")
    }
}
