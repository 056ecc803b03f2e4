// Stand-in for the dApp browser library com.taltalor, which no registry serves: only the members the app calls, written from its callers.
package com.taltalor.app.web3

import com.taltalor.app.web3.entity.WalletAddEthereumChainObject

/** Wallet calls from the page that need the app: the accounts, and a change of chain. */
interface OnWalletActionListener {
    fun onRequestAccounts(callbackId: Long)

    fun onWalletSwitchEthereumChain(callbackId: Long, chainObj: WalletAddEthereumChainObject)
}
