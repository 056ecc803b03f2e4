/*
 * Supplies the report API on top of StatsClient. The OkHttp builder always gets a header
 * interceptor, and when encryption is requested it also gets the encrypt and then the decrypt
 * interceptor.
 */
package pro.xworld.app.networld.web

import app.network.HeaderInterceptor
import app.network.StatsClient
import okhttp3.OkHttpClient
import pro.xworld.app.net.normal.header.DecryptInterceptor
import pro.xworld.app.net.normal.header.EncryptInterceptor

class WebRetrofitClient(
    override val baseUrl: String,
    private val withEncryption : Boolean
) : StatsClient() {

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())

        if (withEncryption){
            builder.addInterceptor(EncryptInterceptor())
                .addInterceptor(DecryptInterceptor())
        }
    }

    /**
     * The service is created on the first read of service and the same instance is returned
     * afterwards.
     */
    private val serviceLazy = lazy { create(ReportApi::class.java) }

    val service: ReportApi
        get() = serviceLazy.value
}
