package pro.xworld.app.net.report

import app.network.HeaderInterceptor
import app.network.StatsClient
import okhttp3.OkHttpClient

/**
 * The one client of the shield API (device init and update reports).
 */
object ReportRetrofitClient : StatsClient() {
    override val baseUrl: String
        get() = "https://shield.platform.example"

    private val shieldApi by lazy { create(ShieldApi::class.java) }

    fun getService(): ShieldApi = shieldApi

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())
    }
}
