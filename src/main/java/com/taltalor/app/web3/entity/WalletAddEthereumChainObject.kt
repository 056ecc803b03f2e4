// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): the chain a page asks to switch to.
package com.taltalor.app.web3.entity

/** The chain a page asks to add or switch to (wallet_addEthereumChain / wallet_switchEthereumChain). */
class WalletAddEthereumChainObject(
    val chainId: String? = null,
    val chainName: String? = null,
    val rpcUrls: List<String>? = null
)
