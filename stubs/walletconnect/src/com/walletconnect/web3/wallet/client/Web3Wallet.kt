// Stand-in for WalletConnect web3wallet's client (com.walletconnect.web3.wallet.client.Web3Wallet). It
// subscribes to the relay stand-in (android.relay.Relay) when initialised: a dapp's proposal and its
// session requests reach the delegate, kept until they are answered; an approval settles a session
// (its topic derived from the proposer's key) and each answer, reject or disconnect is published to
// the dapp. An answer to a proposal, request or session it does not hold reports that it is unknown.
package com.walletconnect.web3.wallet.client

import com.walletconnect.android.Core
import com.walletconnect.android.CoreClient
import com.walletconnect.android.relay.Relay
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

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
    private val proposals = ConcurrentHashMap<String, Wallet.Model.SessionProposal>()
    private val sessions = ConcurrentHashMap<String, Wallet.Model.Session>()
    private val requests = CopyOnWriteArrayList<Wallet.Model.SessionRequest>()

    fun initialize(params: Wallet.Params.Init, onSuccess: () -> Unit = {}, onError: (Wallet.Model.Error) -> Unit) {
        if (!params.core.isInitialized) {
            onError(Wallet.Model.Error(IllegalStateException("CoreClient is not initialized")))
            return
        }
        initialized = true
        Relay.wallet = ::receive
        onSuccess()
    }

    fun setWalletDelegate(delegate: WalletDelegate) {
        this.delegate = delegate
        // Reports the relay as available at once, whatever the connection, unlike the SDK, which
        // reports socket state changes.
        delegate.onConnectionStateChange(Wallet.Model.ConnectionState(isAvailable = true))
    }

    /** A dapp's message from the relay. */
    private fun receive(message: Relay.Message) {
        val params = JSONObject(message.params)
        // Only proposals and session requests are handled; other methods, such as a dapp's
        // wc_sessionDelete, are dropped, so onSessionDelete, onAuthRequest and
        // onSessionUpdateResponse are never called here, unlike the SDK.
        when (message.method) {
            "wc_sessionPropose" -> {
                val proposer = params.getJSONObject("proposer")
                val meta = proposer.getJSONObject("metadata")
                val proposal = Wallet.Model.SessionProposal(
                    message.topic, meta.getString("name"), meta.getString("description"), meta.getString("url"),
                    strings(meta.getJSONArray("icons")), "", namespaces(params.getJSONObject("requiredNamespaces")),
                    namespaces(params.getJSONObject("optionalNamespaces")), proposer.getString("publicKey"),
                    params.getJSONArray("relays").getJSONObject(0).getString("protocol")
                )
                proposals[proposal.proposerPublicKey] = proposal
                delegate?.onSessionProposal(proposal)
            }
            "wc_sessionRequest" -> {
                val session = sessions[message.topic] ?: return Relay.toDapp(Relay.Message(message.topic, message.id, null, error("No session for ${message.topic}")))
                val call = params.getJSONObject("request")
                val request = Wallet.Model.SessionRequest(
                    message.topic, params.getString("chainId"), session.metaData,
                    Wallet.Model.SessionRequest.JSONRPCRequest(message.id, call.getString("method"), call.getJSONArray("params").toString())
                )
                requests.add(request)
                delegate?.onSessionRequest(request)
            }
        }
    }

    private fun strings(array: JSONArray?): List<String> = (0 until (array?.length() ?: 0)).map { array!!.getString(it) }

    private fun namespaces(json: JSONObject): Map<String, Wallet.Model.Namespace.Proposal> = json.keys().asSequence().associateWith {
        val ns = json.getJSONObject(it)
        Wallet.Model.Namespace.Proposal(strings(ns.optJSONArray("chains")), strings(ns.getJSONArray("methods")), strings(ns.getJSONArray("events")))
    }

    private fun error(message: String) = JSONObject().put("error", JSONObject().put("code", 5000).put("message", message)).toString()

    private fun checkInitialized() {
        check(initialized) { "Web3Wallet is not initialized" }
    }

    private fun unknown(what: String, key: String) =
        Wallet.Model.Error(if (initialized) NoSuchElementException("No $what for $key") else IllegalStateException("Web3Wallet is not initialized"))

    fun approveSession(
        approveProposal: Wallet.Params.SessionApprove,
        onSuccess: (Wallet.Params.SessionApprove) -> Unit = {},
        onError: (Wallet.Model.Error) -> Unit
    ) {
        val proposal = proposals[approveProposal.proposerPublicKey] ?: return onError(unknown("proposal", approveProposal.proposerPublicKey))
        if (approveProposal.approvedNamespaces.isEmpty()) return onError(Wallet.Model.Error(IllegalArgumentException("No namespaces approved")))
        proposals.remove(proposal.proposerPublicKey)
        // The topic hashes the proposer's key alone, so a proposer always gets the same topic; the
        // SDK hashes a key agreed between both peers.
        val topic = MessageDigest.getInstance("SHA-256").digest("session:${proposal.proposerPublicKey}".toByteArray())
            .joinToString("") { "%02x".format(it) }
        val session = Wallet.Model.Session(
            topic, System.currentTimeMillis() / 1000 + 7 * 24 * 3600, approveProposal.approvedNamespaces,
            Core.Model.AppMetaData(proposal.name, proposal.description, proposal.url, proposal.icons, proposal.redirect)
        )
        sessions[topic] = session
        val accounts = JSONArray(approveProposal.approvedNamespaces.values.flatMap { it.accounts })
        // The settle message carries only topic and accounts, without the SDK's namespaces and
        // expiry, and the approval's relayProtocol is not used.
        Relay.toDapp(Relay.Message(proposal.pairingTopic, Relay.nextId(), "wc_sessionSettle", JSONObject().put("topic", topic).put("accounts", accounts).toString()))
        onSuccess(approveProposal)
        delegate?.onSessionSettleResponse(Wallet.Model.SettledSessionResponse.Result(session))
    }

    fun rejectSession(
        params: Wallet.Params.SessionReject,
        onSuccess: (Wallet.Params.SessionReject) -> Unit = {},
        onError: (Wallet.Model.Error) -> Unit
    ) {
        val proposal = proposals.remove(params.proposerPublicKey) ?: return onError(unknown("proposal", params.proposerPublicKey))
        Relay.toDapp(Relay.Message(proposal.pairingTopic, Relay.nextId(), null, error(params.reason)))
        onSuccess(params)
    }

    fun respondSessionRequest(
        response: Wallet.Params.SessionRequestResponse,
        onSuccess: (Wallet.Params.SessionRequestResponse) -> Unit = {},
        onError: (Wallet.Model.Error) -> Unit
    ) {
        val answer = response.jsonResponse
        val request = requests.firstOrNull { it.topic == response.sessionTopic && it.request.id == answer.id }
            ?: return onError(unknown("request", "${response.sessionTopic}/${answer.id}"))
        requests.remove(request)
        val body = when (answer) {
            is Wallet.Model.JsonRpcResponse.JsonRpcResult -> JSONObject().put("result", answer.result).toString()
            is Wallet.Model.JsonRpcResponse.JsonRpcError -> error(answer.message)
        }
        Relay.toDapp(Relay.Message(request.topic, answer.id, null, body))
        onSuccess(response)
    }

    fun disconnectSession(
        params: Wallet.Params.SessionDisconnect,
        onSuccess: (Wallet.Params.SessionDisconnect) -> Unit = {},
        onError: (Wallet.Model.Error) -> Unit
    ) {
        sessions.remove(params.sessionTopic) ?: return onError(unknown("session", params.sessionTopic))
        requests.removeAll { it.topic == params.sessionTopic }
        Relay.toDapp(Relay.Message(params.sessionTopic, Relay.nextId(), "wc_sessionDelete", JSONObject().put("message", "User disconnected").toString()))
        onSuccess(params)
    }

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
        // Supported namespaces come back whole for each asked key, where the SDK narrows their
        // chains, methods and accounts to those asked.
        return supportedNamespaces.filterKeys { it in asked }
    }

    fun getListOfActiveSessions(): List<Wallet.Model.Session> {
        checkInitialized()
        return sessions.values.toList()
    }

    fun getPendingListOfSessionRequests(topic: String): List<Wallet.Model.SessionRequest> {
        checkInitialized()
        return requests.filter { it.topic == topic }
    }
}
