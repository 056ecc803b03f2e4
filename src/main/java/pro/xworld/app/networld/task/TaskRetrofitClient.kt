/*
 * Builds the Retrofit client behind TaskService. Every request gets a HeaderInterceptor, and
 * encrypted clients also get the encrypt and decrypt interceptors. A custom call factory rewrites
 * a request's host from its BaseUrlName header, so one service interface reaches several module
 * domains.
 */
package pro.xworld.app.networld.task

import app.network.HeaderInterceptor
import app.network.StatsClient
import app.network.UrlCallFactory
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.HttpUrl.Companion.toHttpUrl
import pro.xworld.app.net.normal.header.DecryptInterceptor
import pro.xworld.app.net.normal.header.EncryptInterceptor
import retrofit2.Retrofit

internal class TaskRetrofitClient(
    private val url: String,
    private val encrypted: Boolean = false
) : StatsClient() {

    override val baseUrl: String
        get() = url

    /**
     * The service is created on first access only, through StatsClient's create.
     */
    val service: TaskService by lazy {
        this.create(TaskService::class.java)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(
            HeaderInterceptor()
        )

        // OkHttp runs application interceptors in the order they are added, so encryption is
        // registered before decryption.
        if (encrypted) {
            builder.addInterceptor(
                EncryptInterceptor()
            ).addInterceptor(
                DecryptInterceptor()
            )
        }
    }

    // 按请求头 BaseUrlName 将请求切换到对应模块的域名
    override fun handleBuilder(builder: Retrofit.Builder) {
        val urls = mapOf(
            "community" to "https://cmu-rcmd.api.example",
            "appTask" to "https://tasklib.api.example",
            "pet" to "https://mpet.api.example",
            "user" to "https://user.api.example",
            "appPrizePool" to "https://prize-pool.api.example",
            "appShare" to "https://shareapi.api.example",
            "appPetNft" to "https://nft.api.example",
            "appWallet" to "https://wallet.api.example",
        )

        builder.callFactory(object : UrlCallFactory(client) {

            override fun resolveUrl(baseUrlName: String?, request: Request): HttpUrl? {
                // An absent or empty header name, or one missing from the map, yields null and no
                // rewrite.
                if (!baseUrlName.isNullOrEmpty() && urls.containsKey(baseUrlName)) {
                    val newUrl = urls[baseUrlName]
                    if (!newUrl.isNullOrEmpty()) {
                        val url =
                            request.url.toString().replace(url, newUrl).toHttpUrl()

                        return url
                    }
                }
                return null
            }
        })
    }
}
