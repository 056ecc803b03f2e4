// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): the outcome of a transaction request that the browser hands back to the page.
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
