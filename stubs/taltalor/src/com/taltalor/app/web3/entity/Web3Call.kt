// Stand-in for the dApp browser library com.taltalor, which no registry serves: only the members the app calls, written from its callers.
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
