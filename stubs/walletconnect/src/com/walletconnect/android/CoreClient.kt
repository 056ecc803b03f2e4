// Stand-in for WalletConnect android-core's client (com.walletconnect.android.CoreClient). There is no relay
// server here: initialising keeps the settings, and pairing checks the wc: uri and then reports that
// no relay can be reached, so no dapp ever connects.
package com.walletconnect.android

import android.app.Application
import com.walletconnect.android.relay.ConnectionType

object CoreClient {
    @Volatile
    internal var metaData: Core.Model.AppMetaData? = null
        private set

    fun initialize(
        metaData: Core.Model.AppMetaData,
        relayServerUrl: String,
        connectionType: ConnectionType,
        application: Application,
        onError: (Core.Model.Error) -> Unit
    ) {
        if (!relayServerUrl.startsWith("wss://") && !relayServerUrl.startsWith("ws://")) {
            onError(Core.Model.Error(IllegalArgumentException("Invalid relay server url: $relayServerUrl")))
            return
        }
        this.metaData = metaData
    }

    internal val isInitialized: Boolean
        get() = metaData != null

    object Pairing {
        fun pair(
            pair: Core.Params.Pair,
            onSuccess: (Core.Params.Pair) -> Unit = {},
            onError: (Core.Model.Error) -> Unit = {}
        ) {
            val error = when {
                !isInitialized -> IllegalStateException("CoreClient is not initialized")
                !pair.uri.matches(Regex("^wc:[0-9a-fA-F]{64}@2\\?.*symKey=[0-9a-fA-F]{64}.*")) ->
                    IllegalArgumentException("Malformed WalletConnect pairing uri")
                else -> IllegalStateException("No relay connection available")
            }
            onError(Core.Model.Error(error))
        }
    }
}
