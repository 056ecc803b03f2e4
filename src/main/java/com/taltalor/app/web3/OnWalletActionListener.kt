// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): the page's wallet calls that the browser screen answers.
package com.taltalor.app.web3

import com.taltalor.app.web3.entity.WalletAddEthereumChainObject

/** Wallet calls from the page that need the app: the accounts, and a change of chain. */
interface OnWalletActionListener {
    fun onRequestAccounts(callbackId: Long)

    fun onWalletSwitchEthereumChain(callbackId: Long, chainObj: WalletAddEthereumChainObject)
}
