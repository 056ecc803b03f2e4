/*
 * Supplies a UsageReportApi from a StatsClient subclass configured with a given base URL and
 * optional headers. The service is created on the first getService call and reused after that.
 */
package pro.xworld.usagewindow.usagereport

import app.network.HeaderInterceptor
import app.network.StatsClient
import okhttp3.OkHttpClient
import pro.xworld.app.net.normal.header.DecryptInterceptor
import pro.xworld.app.net.normal.header.EncryptInterceptor

class UsageRetrofitClient(private val url: String, private val headers: HashMap<String, String>?) : StatsClient() {

    private val _service: UsageReportApi by lazy {
        create(UsageReportApi::class.java)
    }

    fun getService(): UsageReportApi = _service

    override val baseUrl: String get() = url

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        // Outgoing requests pass through these interceptors in the order they are added: encrypt,
        // then decrypt, then headers.
        builder.addInterceptor(EncryptInterceptor())
            .addInterceptor(DecryptInterceptor())
            .addInterceptor(HeaderInterceptor(headers))
    }
}
