package com.taltalor.app.ui

import java.math.BigInteger

/** A transaction as the wallet page signs it (sent to the page as JSON). */
data class SignTranscationData(
    val address: String?,
    val to: String?,
    val nonce: Long,
    val gasPrice: BigInteger,
    val gasLimit: BigInteger,
    val value: BigInteger,
    val chainId: Long,
    val payload: String?,
    val appName: String?,
    val nodeId: Long?,
    val rpc: String?
)
