package com.taltalor.app.web3

import com.taltalor.app.web3.entity.WalletAddEthereumChainObject

/** Wallet calls from the page that need the app: the accounts, and a change of chain. */
interface OnWalletActionListener {
    fun onRequestAccounts(callbackId: Long)

    fun onWalletSwitchEthereumChain(callbackId: Long, chainObj: WalletAddEthereumChainObject)
}
