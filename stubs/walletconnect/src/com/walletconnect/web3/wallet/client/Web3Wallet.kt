// Stand-in for WalletConnect web3wallet's client (com.walletconnect.web3.wallet.client.Web3Wallet). With no
// relay here no dapp can reach the wallet: it keeps no proposals, requests or sessions, and each
// answer to one reports that it is unknown.
package com.walletconnect.web3.wallet.client

import com.walletconnect.android.CoreClient

object Web3Wallet {
    interface WalletDelegate {
        fun onSessionProposal(sessionProposal: Wallet.Model.SessionProposal)
        fun onSessionRequest(sessionRequest: Wallet.Model.SessionRequest)
        fun onAuthRequest(authRequest: Wallet.Model.AuthRequest)
        fun onSessionDelete(sessionDelete: Wallet.Model.SessionDelete)
        fun onSessionSettleResponse(settleSessionResponse: Wallet.Model.SettledSessionResponse)
        fun onSessionUpdateResponse(sessionUpdateResponse: Wallet.Model.SessionUpdateResponse)
        fun onConnectionStateChange(state: Wallet.Model.ConnectionState)
        fun onError(error: Wallet.Model.Error)
    }

    @Volatile
    private var initialized = false
    private var delegate: WalletDelegate? = null

    fun initialize(params: Wallet.Params.Init, onSuccess: () -> Unit = {}, onError: (Wallet.Model.Error) -> Unit) {
        if (!params.core.isInitialized) {
            onError(Wallet.Model.Error(IllegalStateException("CoreClient is not initialized")))
            return
        }
        initialized = true
        onSuccess()
    }

    fun setWalletDelegate(delegate: WalletDelegate) {
        this.delegate = delegate
        delegate.onConnectionStateChange(Wallet.Model.ConnectionState(isAvailable = false))
    }

    private fun checkInitialized() {
        check(initialized) { "Web3Wallet is not initialized" }
    }

    private fun unknown(what: String, key: String) =
        Wallet.Model.Error(if (initialized) NoSuchElementException("No $what for $key") else IllegalStateException("Web3Wallet is not initialized"))

    fun approveSession(
        approveProposal: Wallet.Params.SessionApprove,
        onSuccess: (Wallet.Params.SessionApprove) -> Unit = {},
        onError: (Wallet.Model.Error) -> Unit
    ) = onError(unknown("proposal", approveProposal.proposerPublicKey))

    fun rejectSession(
        params: Wallet.Params.SessionReject,
        onSuccess: (Wallet.Params.SessionReject) -> Unit = {},
        onError: (Wallet.Model.Error) -> Unit
    ) = onError(unknown("proposal", params.proposerPublicKey))

    fun respondSessionRequest(
        response: Wallet.Params.SessionRequestResponse,
        onSuccess: (Wallet.Params.SessionRequestResponse) -> Unit = {},
        onError: (Wallet.Model.Error) -> Unit
    ) = onError(unknown("session", response.sessionTopic))

    fun disconnectSession(
        params: Wallet.Params.SessionDisconnect,
        onSuccess: (Wallet.Params.SessionDisconnect) -> Unit = {},
        onError: (Wallet.Model.Error) -> Unit
    ) = onError(unknown("session", params.sessionTopic))

    /**
     * The wallet's namespaces narrowed to what the proposal asks for; throws when a required
     * namespace, chain or method is not supported.
     */
    fun generateApprovedNamespaces(
        sessionProposal: Wallet.Model.SessionProposal,
        supportedNamespaces: Map<String, Wallet.Model.Namespace.Session>
    ): Map<String, Wallet.Model.Namespace.Session> {
        sessionProposal.requiredNamespaces.forEach { (key, required) ->
            val supported = supportedNamespaces[key] ?: throw IllegalArgumentException("Namespace $key is not supported")
            val missingChain = required.chains.orEmpty().firstOrNull { it !in supported.chains.orEmpty() }
            require(missingChain == null) { "Chain $missingChain is not supported" }
            val missingMethod = required.methods.firstOrNull { it !in supported.methods }
            require(missingMethod == null) { "Method $missingMethod is not supported" }
        }
        val asked = sessionProposal.requiredNamespaces.keys + sessionProposal.optionalNamespaces.keys
        return supportedNamespaces.filterKeys { it in asked }
    }

    fun getListOfActiveSessions(): List<Wallet.Model.Session> {
        checkInitialized()
        return emptyList()
    }

    fun getPendingListOfSessionRequests(topic: String): List<Wallet.Model.SessionRequest> {
        checkInitialized()
        return emptyList()
    }
}
