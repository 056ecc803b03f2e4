/*
 * Defines the transport that DataRespository calls. Each method sends one request with optional
 * headers, where each name maps to a list of values, and returns the body as text. A null return
 * is reported upstream as "request error", and a thrown IOException is caught there as well.
 */
package pro.xworld.app.net.base

import java.io.IOException

interface HttpRespository {

    @Throws(IOException::class)
    fun get(
        url: String,
        headers: Map<String, List<String>>?
    ): String?

    @Throws(IOException::class)
    fun post(
        url: String,
        headers: Map<String, List<String>>?,
        body: String
    ): String?

    @Throws(IOException::class)
    fun postForm(
        url: String,
        headers: Map<String, List<String>>?,
        params: Map<String, Any>
    ): String?

    @Throws(IOException::class)
    fun postJson(
        url: String,
        headers: Map<String, List<String>>?,
        json: String
    ): String?

    @Throws(IOException::class)
    fun delete(
        url: String,
        headers: Map<String, List<String>>?,
        body: String
    ): String?
}
