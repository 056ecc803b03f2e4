package pro.xworld.app.net.normal

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the Retrofit clients: one OkHttpClient and one Retrofit per instance, built on first use.
 * Subclasses give the base URL, add their interceptors and may swap the call factory; each call's
 * path, HTTP code, time and error text go to [call].
 */
abstract class RetrofitClient {

    abstract val baseUrl: String

    val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
        handleBuilder(builder)
        builder.addInterceptor(Interceptor { chain ->
            val request = chain.request()
            val start = System.currentTimeMillis()
            try {
                val response = chain.proceed(request)
                call(request.url.encodedPath, response.code, System.currentTimeMillis() - start, response.message)
                response
            } catch (e: Exception) {
                call(request.url.encodedPath, -1, System.currentTimeMillis() - start, e.toString())
                throw e
            }
        })
        BackendOverride.apply(builder).build()
    }

    private val retrofit: Retrofit by lazy {
        val builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
        handleBuilder(builder)
        builder.build()
    }

    open fun handleBuilder(builder: OkHttpClient.Builder) {}

    open fun handleBuilder(builder: Retrofit.Builder) {}

    abstract fun call(name: String?, code: Int?, time: Long?, detail: String?)

    fun <S> create(serviceClass: Class<S>): S = retrofit.create(serviceClass)
}
