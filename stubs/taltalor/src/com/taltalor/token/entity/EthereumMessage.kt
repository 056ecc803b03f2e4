// Stand-in for the dApp browser library com.taltalor, which no registry serves: only the members the app calls, written from its callers.
package com.taltalor.token.entity

/**
 * A message a dapp asks the wallet to sign. leafPosition is the page's callback id; chainId is the
 * chain a typed-data (v3) message names, 0 when it names none.
 */
class EthereumMessage @JvmOverloads constructor(
    val message: String,
    val url: String,
    val leafPosition: Long,
    val messageType: SignMessageType,
    val chainId: Long = 0L
) {
    val callbackId: Long
        get() = leafPosition
}
