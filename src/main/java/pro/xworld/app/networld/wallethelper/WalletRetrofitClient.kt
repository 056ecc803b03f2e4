/*
 * Builds the wallet API through StatsClient, adding a HeaderInterceptor made from the optional
 * headers map to the OkHttp builder.
 */
package pro.xworld.app.networld.wallethelper

import app.network.HeaderInterceptor
import app.network.StatsClient
import okhttp3.OkHttpClient

class WalletRetrofitClient(
    override val baseUrl: String, private val headers: HashMap<String, String>? = null
) : StatsClient() {

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor(headers))
    }

    val service by lazy { this.create(WalletApi::class.java) }

}
