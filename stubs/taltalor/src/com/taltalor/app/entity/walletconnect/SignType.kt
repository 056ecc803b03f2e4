// Stand-in for the dApp browser library com.taltalor, which no registry serves: only the members the app calls, written from its callers.
package com.taltalor.app.entity.walletconnect

/** Whether a transaction is only signed or also sent. */
enum class SignType {
    SIGN_TX,
    SEND_TX
}
