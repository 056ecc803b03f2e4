// Stand-in for WalletConnect android-core's relay connection mode (com.walletconnect.android.relay.ConnectionType).
package com.walletconnect.android.relay

enum class ConnectionType {
    AUTOMATIC,
    MANUAL
}
