/*
 * Builds TokenApi through StatsClient, using the constructor URL as the base and adding a
 * HeaderInterceptor to the OkHttp builder. The service is created once, on the first getService
 * call.
 */
package pro.xworld.app.networld.token

import app.network.HeaderInterceptor
import app.network.StatsClient
import okhttp3.OkHttpClient

class TokenRetrofitClient(private val baseURL: String) : StatsClient() {

    private val service = lazy { create(TokenApi::class.java) }

    fun getService(): TokenApi = service.value

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())
    }

    override val baseUrl: String get() = baseURL
}
