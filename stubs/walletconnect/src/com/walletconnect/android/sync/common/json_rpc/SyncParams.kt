// Stand-in for WalletConnect sync's request params (com.walletconnect.android.sync.common.json_rpc.SyncParams).
package com.walletconnect.android.sync.common.json_rpc

sealed class SyncParams {
    data class SetParams(val store: String, val key: String, val value: String) : SyncParams()

    data class DeleteParams(val store: String, val key: String) : SyncParams()
}
