package com.taltalor.app.web3.entity

/** The chain a page asks to add or switch to (wallet_addEthereumChain / wallet_switchEthereumChain). */
class WalletAddEthereumChainObject(
    val chainId: String? = null,
    val chainName: String? = null,
    val rpcUrls: List<String>? = null
)
