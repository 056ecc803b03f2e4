package com.taltalor.app.entity.walletconnect

/** Whether a transaction is only signed or also sent. */
enum class SignType {
    SIGN_TX,
    SEND_TX
}
