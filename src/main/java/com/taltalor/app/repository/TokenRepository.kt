// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): its chain access, a JSON-RPC client for a network's node.
package com.taltalor.app.repository

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Chain access for the dapp browser: a JSON-RPC client per node url. */
object TokenRepository {
    private val httpClient by lazy { OkHttpClient() }

    fun getWeb3jService(rpcUrl: String): EthRpcService = EthRpcService(rpcUrl, httpClient)

    class EthRpcService internal constructor(private val rpcUrl: String, private val client: OkHttpClient) {
        /**
         * eth_call at the given block; returns the call's hex result. Blocks the calling thread and
         * throws IOException on a transport or node error.
         */
        fun ethCall(from: String?, to: String, value: String?, gas: String?, data: String, block: String): String {
            val call = JsonObject().apply {
                if (!from.isNullOrEmpty()) addProperty("from", from)
                addProperty("to", to)
                if (!value.isNullOrEmpty()) addProperty("value", value)
                if (!gas.isNullOrEmpty()) addProperty("gas", gas)
                addProperty("data", data)
            }
            val body = JsonObject().apply {
                addProperty("jsonrpc", "2.0")
                addProperty("id", 1)
                addProperty("method", "eth_call")
                add("params", JsonArray().apply {
                    add(call)
                    add(block)
                })
            }
            val request = Request.Builder()
                .url(rpcUrl)
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                val text = response.body?.string() ?: throw IOException("empty response from $rpcUrl")
                val reply = JsonParser.parseString(text).asJsonObject
                reply.getAsJsonObject("error")?.let { throw IOException(it.get("message")?.asString ?: it.toString()) }
                return reply.get("result")?.asString ?: throw IOException("no result from $rpcUrl")
            }
        }
    }
}
