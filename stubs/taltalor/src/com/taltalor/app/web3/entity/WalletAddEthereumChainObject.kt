// Stand-in for the dApp browser library com.taltalor, which no registry serves: only the members the app calls, written from its callers.
package com.taltalor.app.web3.entity

/** The chain a page asks to add or switch to (wallet_addEthereumChain / wallet_switchEthereumChain). */
class WalletAddEthereumChainObject(
    val chainId: String? = null,
    val chainName: String? = null,
    val rpcUrls: List<String>? = null
)
