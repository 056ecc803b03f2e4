// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): a page's read-only contract call.
package com.taltalor.app.web3.entity

/** A read-only contract call (eth_call) from the page; leafPosition is its callback id. */
class Web3Call(
    val to: Address,
    val payload: String,
    val value: String?,
    val gasLimit: String?,
    val blockParam: String,
    val leafPosition: Long
)
