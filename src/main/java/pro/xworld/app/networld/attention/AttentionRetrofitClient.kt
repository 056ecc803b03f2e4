/*
 * Supplies AttentionApi built by StatsClient against baseUrl, adding HeaderInterceptor to the
 * OkHttp builder it configures.
 */
package pro.xworld.app.networld.attention

import app.network.HeaderInterceptor
import app.network.StatsClient
import okhttp3.OkHttpClient

class AttentionRetrofitClient(override val baseUrl: String) : StatsClient() {
    /**
     * Lazy defers create until api is first read, then reuses that instance.
     */
    private val service = lazy { this.create(AttentionApi::class.java) }

    val api: AttentionApi
        get() = service.value

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())
    }
}
