// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): whether a dapp's transaction is only signed or also sent.
package com.taltalor.app.entity.walletconnect

/** Whether a transaction is only signed or also sent. */
enum class SignType {
    SIGN_TX,
    SEND_TX
}
