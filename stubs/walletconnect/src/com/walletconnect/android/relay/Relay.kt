// Stand-in for the WalletConnect relay server (wss://relay.walletconnect.com) and the dapps on its far
// side, in this process: no network. A dapp's messages reach the wallet that subscribed, and what the
// wallet publishes is kept for the dapps (sentToDapps). The dapps' part is played by whoever holds a
// session topic: dappRequest publishes a call as the dapp would (the start command, tests).
package com.walletconnect.android.relay

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

object Relay {
    /** A JSON-RPC message on a topic: a request (method, params) or the answer to request [id] (method null). */
    data class Message(val topic: String, val id: Long, val method: String?, val params: String)

    private val ids = AtomicLong(1)
    private val sent = CopyOnWriteArrayList<Message>()

    @Volatile
    internal var wallet: ((Message) -> Unit)? = null

    internal fun nextId(): Long = ids.getAndIncrement()

    /** Delivers a dapp's message to the subscribed wallet; false when no wallet listens. */
    internal fun toWallet(message: Message): Boolean {
        val listener = wallet ?: return false
        listener(message)
        return true
    }

    internal fun toDapp(message: Message) {
        sent.add(message)
    }

    /**
     * The dapp of session [topic] calls [method] with [params] (a JSON array) on [chainId]
     * ("eip155:56"), as wc_sessionRequest; returns the request id its answer will carry.
     */
    fun dappRequest(topic: String, chainId: String, method: String, params: String): Long {
        val request = JSONObject().put("request", JSONObject().put("method", method).put("params", JSONArray(params)))
            .put("chainId", chainId)
        val message = Message(topic, nextId(), "wc_sessionRequest", request.toString())
        check(toWallet(message)) { "No wallet is connected to the relay" }
        return message.id
    }

    /** What the wallet published to the dapps, oldest first. */
    fun sentToDapps(): List<Message> = sent.toList()
}
