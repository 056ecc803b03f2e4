// Stand-in for WalletConnect android-core's client (com.walletconnect.android.CoreClient). Initialising
// keeps the settings; pairing checks the wc: uri and hands the wallet, through the relay stand-in
// (relay.Relay), the proposal of the dapp behind it. With no dapp at the far end, the uri itself tells
// what the dapp proposes: its query parameters name, url, icon, chains (required), optionalChains and
// sessionMethods (comma lists); the proposer key is derived from the uri's symKey.
package com.walletconnect.android

import android.app.Application
import com.walletconnect.android.relay.ConnectionType
import com.walletconnect.android.relay.Relay
import java.net.URLDecoder
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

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
        private val paired = mutableSetOf<String>()

        fun pair(
            pair: Core.Params.Pair,
            onSuccess: (Core.Params.Pair) -> Unit = {},
            onError: (Core.Model.Error) -> Unit = {}
        ) {
            val topic = pair.uri.removePrefix("wc:").substringBefore("@")
            val query = pair.uri.substringAfter("?", "").split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val error = when {
                !isInitialized -> IllegalStateException("CoreClient is not initialized")
                !pair.uri.matches(Regex("^wc:[0-9a-fA-F]{64}@2\\?.*symKey=[0-9a-fA-F]{64}.*")) ->
                    IllegalArgumentException("Malformed WalletConnect pairing uri")
                !synchronized(paired) { paired.add(topic) } -> IllegalStateException("Pairing already exists: $topic")
                !Relay.toWallet(Relay.Message(topic, Relay.nextId(), "wc_sessionPropose", proposal(query).toString())) ->
                    IllegalStateException("No relay connection available")
                else -> null
            }
            if (error == null) onSuccess(pair) else onError(Core.Model.Error(error))
        }

        /** wc_sessionPropose's params as the dapp of the uri would publish them. */
        private fun proposal(query: Map<String, String>): JSONObject {
            val key = MessageDigest.getInstance("SHA-256").digest(query.getValue("symKey").toByteArray())
                .joinToString("") { "%02x".format(it) }
            val list = { name: String -> JSONArray(query[name].orEmpty().split(",").filter { it.isNotBlank() }) }
            val namespace = { chains: String ->
                JSONObject().put("eip155", JSONObject().put("chains", list(chains)).put("methods", list("sessionMethods")).put("events", JSONArray()))
            }
            val metadata = JSONObject().put("name", query["name"].orEmpty()).put("description", "").put("url", query["url"].orEmpty())
                .put("icons", JSONArray(listOfNotNull(query["icon"])))
            return JSONObject().put("proposer", JSONObject().put("publicKey", key).put("metadata", metadata))
                .put("requiredNamespaces", if (query["chains"].isNullOrEmpty()) JSONObject() else namespace("chains"))
                .put("optionalNamespaces", if (query["optionalChains"].isNullOrEmpty()) JSONObject() else namespace("optionalChains"))
                .put("relays", JSONArray().put(JSONObject().put("protocol", query["relay-protocol"] ?: "irn")))
        }
    }
}
