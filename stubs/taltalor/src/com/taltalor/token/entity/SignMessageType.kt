// Stand-in for the dApp browser library com.taltalor, which no registry serves: only the members the app calls, written from its callers.
package com.taltalor.token.entity

/** The kinds of signing request a dapp can make. */
enum class SignMessageType {
    SIGN_MESSAGE,
    SIGN_PERSONAL_MESSAGE,
    SIGN_TYPED_DATA,
    SIGN_TYPED_DATA_V3
}
