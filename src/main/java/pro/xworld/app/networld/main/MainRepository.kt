/*
 * Builds two Retrofit services over the same default host: a plain one, and a signed one whose
 * client also adds encrypt and decrypt interceptors. Both are created lazily on first use. Calls
 * go through a custom call factory that looks up the method's host key in BASE_URLS and rewrites
 * the request URL before sending. Most repository calls are wrapped in safeApiCall, and a
 * non-success response becomes a Fail after handleApiError.
 */
package pro.xworld.app.networld.main

import app.network.ApiParamsRepository
import app.network.HeaderInterceptor
import app.network.StatsClient
import app.network.UrlCallFactory
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.header.DecryptInterceptor
import pro.xworld.app.net.normal.header.EncryptInterceptor
import pro.xworld.app.net.normal.safeApiCall
import retrofit2.Retrofit

/**
 * Repository of the main screen. The plain client sends JSON as is; the signed one encrypts the
 * body. A "BaseUrlName" header on a [MainApiService] method moves the call to the host of that
 * name; other methods use the default host.
 */
class MainRepository : ApiParamsRepository() {

    /**
     * Each lazy creates its own MainRetrofitClient. Only the signed one has encrypted set, which
     * is the only difference between the two services.
     */
    private val plain by lazy { MainRetrofitClient(HOST, false).create(MainApiService::class.java) }
    private val signed by lazy { MainRetrofitClient(HOST, true).create(MainApiService::class.java) }

    fun getPlainApi(): MainApiService = plain

    fun getSignedApi(): MainApiService = signed

    /** Media type of the request bodies built by the extension calls. */
    fun requestOption(): MediaType = mediaType

    suspend fun getUserInfo() = safeApiCall({
        // handleApiError gets showToast false and needReport true, so a failure is reported
        // without a toast.
        val response = getPlainApi().getUserInfo(BaseRequest.toBody(buildParams(HashMap()), mediaType))
        if (response.isSuccess()) BaseResult.Success(response) else {
            handleApiError(false, true, response)
            BaseResult.Fail(response.code, response.message)
        }
    }, "Error getting data")

    suspend fun getUserAsset() = safeApiCall({
        val response = getPlainApi().getUserAsset(BaseRequest.toBody(buildParams(HashMap()), mediaType))
        if (response.isSuccess()) BaseResult.Success(response) else {
            handleApiError(false, true, response)
            BaseResult.Fail(response.code, response.message)
        }
    }, "Error getting data")

    /**
     * These delegate to same-named overloads that take the toast and report flags and a params
     * map. They pass the same false/true flags and an empty map as getUserInfo.
     */
    suspend fun getFollowInfo() = safeApiCall({ getFollowInfo(false, true, HashMap()) }, "Error getting data")

    suspend fun getPetNft() = safeApiCall({ getPetNft(false, true, HashMap()) }, "Error getting data")

    suspend fun getMessage() = safeApiCall({ getMessage(false, true, HashMap()) }, "Error getting data")

    suspend fun getPrizePool() = safeApiCall({ getPrizePool(false, true) }, "Error getting data")

    /**
     * Null identifiers are dropped before the array overload is called, so ("a", null, "b") sends
     * ["a", "b"]. Unlike its neighbours, this call is not wrapped in safeApiCall.
     */
    suspend fun getMainTabMessage(vararg identifiers: String?) =
        getMainTabMessage(identifiers.filterNotNull().toTypedArray())

    companion object {
        private const val HOST = "https://user.platform.example"

        // The instance is built once by MainRepositoryFactory and then shared by every getInstance
        // caller.
        private val shared by lazy { MainRepositoryFactory() }

        fun getInstance(): MainRepository = shared

        /** Hosts of the BaseUrlName values used by [MainApiService]. */
        val BASE_URLS = mapOf(
            "appMApi" to "https://mapi.platform.example",
            "appMsg" to "https://msg.platform.example",
            "interaction" to "https://interaction.platform.example",
            "appAsset" to "https://wallet.platform.example",
            "appPetNft" to "https://nft.api.example",
            "appPrizePool" to "https://prize-pool.api.example",
            "webPop" to "https://popups.platform.example",
            "openUrl" to "https://open.portal.example",
        )
    }
}

/**
 * url is both the Retrofit base URL and the text that resolveUrl replaces, so the two must stay
 * the same string.
 */
private class MainRetrofitClient(private val url: String, private val encrypted: Boolean) : StatsClient() {
    override val baseUrl: String
        get() = url

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor())
        // The header interceptor is always added first. In the signed client EncryptInterceptor
        // and DecryptInterceptor follow, and OkHttp runs interceptors in the order they were
        // added.
        if (encrypted) builder.addInterceptor(EncryptInterceptor()).addInterceptor(DecryptInterceptor())
    }

    override fun handleBuilder(builder: Retrofit.Builder) {
        builder.callFactory(object : UrlCallFactory(client) {
            override fun resolveUrl(key: String?, request: Request): HttpUrl? {
                // A missing or unknown key returns null instead of a rewritten URL.
                val host = MainRepository.BASE_URLS[key] ?: return null
                return request.url.toString().replace(url, host).toHttpUrl()
            }
        })
    }
}

/** The JSON media type of [ApiParamsRepository], under the name the extension calls use. */
fun MainRepository.getMediaType(): MediaType = mediaType
