// Stand-in for the dApp browser library com.taltalor, which no registry serves: only the members the app calls, written from its callers.
package com.taltalor.app.walletconnect.entity

/** One transaction of an eth_sendTransaction / eth_signTransaction request, as the dapp sent it (hex strings). */
data class WCEthereumTransaction(
    val from: String? = null,
    val to: String? = null,
    val nonce: String? = null,
    val gasPrice: String? = null,
    val gas: String? = null,
    val gasLimit: String? = null,
    val value: String? = null,
    val data: String? = null
)
