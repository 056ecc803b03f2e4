// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): the params of a dapp's signing request.
package com.taltalor.app.walletconnect.entity

/**
 * The params of a signing request. personal_sign sends [message, address]; eth_sign and the typed
 * data calls send [address, message].
 */
class WCEthereumSignMessage(val raw: List<String>, val type: WCSignType) {
    enum class WCSignType {
        MESSAGE,
        PERSONAL_MESSAGE,
        TYPED_MESSAGE
    }

    val data: String
        get() = if (type == WCSignType.PERSONAL_MESSAGE) raw[0] else raw[1]
}
