// Stand-in for WalletConnect sync's JSON-RPC requests (com.walletconnect.android.sync.common.json_rpc.SyncRpc).
package com.walletconnect.android.sync.common.json_rpc

sealed class SyncRpc {
    abstract val id: Long
    abstract val jsonrpc: String
    abstract val method: String

    data class SyncSet(
        override val id: Long = System.currentTimeMillis(),
        override val jsonrpc: String = "2.0",
        override val method: String = "wc_syncSet",
        val params: SyncParams.SetParams
    ) : SyncRpc()

    data class SyncDelete(
        override val id: Long = System.currentTimeMillis(),
        override val jsonrpc: String = "2.0",
        override val method: String = "wc_syncDelete",
        val params: SyncParams.DeleteParams
    ) : SyncRpc()
}
