// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): a message a dapp asks the wallet to sign.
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
