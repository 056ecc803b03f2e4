// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): a page's transaction to sign or send.
package com.taltalor.app.web3.entity

import com.taltalor.app.entity.walletconnect.SignType
import com.taltalor.app.walletconnect.entity.WCEthereumTransaction
import java.math.BigInteger

/**
 * A transaction to sign or send. leafPosition is the id the requester gets the answer under. gas
 * is what the dapp gave as "gas"; zero means it gave only gasLimit.
 */
class Web3Transaction(
    val recipient: Address?,
    val sender: Address?,
    val value: BigInteger,
    val gasPrice: BigInteger,
    val gasLimit: BigInteger,
    val gas: BigInteger,
    val nonce: Long,
    val payload: String,
    val leafPosition: Long,
    val signType: SignType = SignType.SEND_TX
) {
    constructor(tx: WCEthereumTransaction, id: Long, type: SignType) : this(
        tx.to?.takeIf { it.isNotEmpty() }?.let { Address(it) },
        tx.from?.takeIf { it.isNotEmpty() }?.let { Address(it) },
        hex(tx.value),
        hex(tx.gasPrice),
        hex(tx.gasLimit),
        hex(tx.gas),
        hex(tx.nonce).toLong(),
        tx.data ?: "0x",
        id,
        type
    )

    /** Where the transaction goes; null for a contract deployment. */
    val transactionDestination: Address?
        get() = recipient

    companion object {
        /** A "0x"-hex or decimal quantity; missing or empty is zero. */
        fun hex(value: String?): BigInteger {
            if (value.isNullOrEmpty()) return BigInteger.ZERO
            return if (value.startsWith("0x") || value.startsWith("0X")) {
                if (value.length == 2) BigInteger.ZERO else BigInteger(value.substring(2), 16)
            } else {
                BigInteger(value)
            }
        }
    }
}
