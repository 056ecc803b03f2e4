// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): a dapp's transaction as it sent it.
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
