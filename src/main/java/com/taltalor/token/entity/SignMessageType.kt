// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): the kinds of signing request a dapp makes.
package com.taltalor.token.entity

/** The kinds of signing request a dapp can make. */
enum class SignMessageType {
    SIGN_MESSAGE,
    SIGN_PERSONAL_MESSAGE,
    SIGN_TYPED_DATA,
    SIGN_TYPED_DATA_V3
}
