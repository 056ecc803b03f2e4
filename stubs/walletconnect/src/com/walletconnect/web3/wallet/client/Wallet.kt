// Stand-in for WalletConnect web3wallet's models (com.walletconnect.web3.wallet.client.Wallet), with the
// members the app reads.
package com.walletconnect.web3.wallet.client

import com.walletconnect.android.Core
import com.walletconnect.android.CoreClient

object Wallet {
    object Params {
        class Init(val core: CoreClient)

        data class SessionApprove(
            val proposerPublicKey: String,
            val approvedNamespaces: Map<String, Model.Namespace.Session>,
            val relayProtocol: String? = null
        )

        data class SessionReject(val proposerPublicKey: String, val reason: String)

        data class SessionDisconnect(val sessionTopic: String)

        data class SessionRequestResponse(val sessionTopic: String, val jsonResponse: Model.JsonRpcResponse)
    }

    object Model {
        data class Error(val throwable: Throwable)

        data class ConnectionState(val isAvailable: Boolean)

        data class SessionProposal(
            val pairingTopic: String,
            val name: String,
            val description: String,
            val url: String,
            val icons: List<String>,
            val redirect: String,
            val requiredNamespaces: Map<String, Namespace.Proposal>,
            val optionalNamespaces: Map<String, Namespace.Proposal>,
            val proposerPublicKey: String,
            val relayProtocol: String
        )

        data class SessionRequest(
            val topic: String,
            val chainId: String?,
            val peerMetaData: Core.Model.AppMetaData?,
            val request: JSONRPCRequest
        ) {
            data class JSONRPCRequest(val id: Long, val method: String, val params: String)
        }

        data class Session(
            val topic: String,
            val expiry: Long,
            val namespaces: Map<String, Namespace.Session>,
            val metaData: Core.Model.AppMetaData?
        )

        data class AuthRequest(val id: Long, val pairingTopic: String)

        sealed class SessionDelete {
            data class Success(val topic: String, val reason: String) : SessionDelete()
            data class Error(val error: Throwable) : SessionDelete()
        }

        sealed class SettledSessionResponse {
            data class Result(val session: Session) : SettledSessionResponse()
            data class Error(val errorMessage: String) : SettledSessionResponse()
        }

        sealed class SessionUpdateResponse {
            data class Result(val topic: String, val namespaces: Map<String, Namespace.Session>) : SessionUpdateResponse()
            data class Error(val errorMessage: String) : SessionUpdateResponse()
        }

        sealed class Namespace {
            data class Proposal(
                val chains: List<String>?,
                val methods: List<String>,
                val events: List<String>
            ) : Namespace()

            data class Session(
                val chains: List<String>?,
                val accounts: List<String>,
                val methods: List<String>,
                val events: List<String>
            ) : Namespace()
        }

        sealed class JsonRpcResponse {
            abstract val id: Long

            data class JsonRpcResult(override val id: Long, val result: String) : JsonRpcResponse()
            data class JsonRpcError(override val id: Long, val code: Int, val message: String) : JsonRpcResponse()
        }
    }
}
