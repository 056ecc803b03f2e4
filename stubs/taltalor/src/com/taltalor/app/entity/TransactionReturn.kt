// Stand-in for the dApp browser library com.taltalor, which no registry serves: only the members the app calls, written from its callers.
package com.taltalor.app.entity

import com.taltalor.app.web3.entity.Web3Transaction

/** The outcome of a transaction request: its hash, or the error that stopped it. */
class TransactionReturn private constructor(
    val hash: String?,
    val error: Throwable?,
    val tx: Web3Transaction
) {
    constructor(hash: String, tx: Web3Transaction) : this(hash, null, tx)

    constructor(error: Throwable, tx: Web3Transaction) : this(null, error, tx)
}
