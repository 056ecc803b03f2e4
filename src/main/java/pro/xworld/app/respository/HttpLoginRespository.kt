/*
 * Builds JSON bodies and sends them through DataRespository, using the wallet repository's headers
 * for every call. Logins go through one private helper that runs on the given dispatcher and
 * parses two fields of the reply. Logout and sign info read the {code, message, data} envelope on
 * the IO dispatcher through executeHttp. The bind check reads one boolean. User ids are read from
 * UserPrefs at the moment each call is made.
 */
package pro.xworld.app.respository

import android.content.Context

import com.facebook.AccessToken
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.JsonResponseParser
import pro.xworld.app.net.base.OddResponse1
import pro.xworld.app.net.base.OddResponseParser1
import pro.xworld.app.net.base.OddResult1
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.LoginResult
import pro.xworld.app.net.bean.SignData
import pro.xworld.app.net.normal.BaseRepository
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult

import java.io.IOException

/**
 * Login and account requests against the user service. Every provider posts to one login path,
 * told apart by login_type; the answer carries LoginResult under "data" and the provider used last
 * under "last_login_type".
 */
class HttpLoginRespository(
    private val context: Context,
    private val dataRespository: DataRespository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseRepository(), UserRepository {
    private val loginUrl = "https://user.apphost.example/user/login"
    private val logoutUrl = "https://user.apphost.example/user/logout"
    private val checkBindUrl = "https://user.apphost.example/user/check_bind_status"
    private val signInfoUrl = "https://user.apphost.example/api/app_shms"
    // The wallet repository's header set (credentials only once a user id is stored) and its
    // wallet address request.
    private val wallet = HttpWalletRespository(context, dataRespository, defaultDispatcher)

    /**
     * Called on every request rather than cached, so each request gets the header set the wallet
     * repository builds at that moment.
     */
    private fun buildHeaders() = wallet.buildHeaders()

    private suspend fun login(
        loginType: String,
        token: String,
        extra: Map<String, String> = emptyMap()
    ): RequestResult<OddResult1<LoginResult, String>> = withContext(defaultDispatcher) {
        // login_type and token are put first and the extra entries after, so an extra key with
        // either name would overwrite them. For example, loginByAccount sends login_type "google",
        // the password as token and the user id as client_id.
        val paramObj = JSONObject().apply {
            put("login_type", loginType)
            put("token", token)
            extra.forEach { (key, value) -> put(key, value) }
        }
        dataRespository.postOddJson1(
            loginUrl,
            buildHeaders(),
            paramObj.toString(),
            OddResponse1(
                OddResponseParser1(LoginResult::class.java, "data", String::class.java, "last_login_type")
            )
        )
    }

    // Posts through the same transport and reads the {code, message, data} envelope.
    private fun <T> postEnvelope(url: String, json: String, clazz: Class<T>): BaseResponse<T> {
        // A null reply is turned into an IOException, so it fails like a transport error instead
        // of reaching Gson.
        val text = dataRespository.httpRespository.postJson(url, buildHeaders(), json)
            ?: throw IOException("request error")
        // The parameterized type lets Gson build data as clazz. With the raw BaseResponse type,
        // data would be parsed as generic maps.
        val type = TypeToken.getParameterized(BaseResponse::class.java, clazz).type
        return Gson().fromJson(text, type)
    }

    /**
     * Each provider maps its credentials onto token plus at most one extra field, and the
     * login_type string alone tells providers apart.
     */
    override suspend fun loginByAccount(userId: String, password: String) =
        login("google", password, mapOf("client_id" to userId))

    /**
     * Missing keys in json do not fail; optString's default value is sent in their place.
     */
    override suspend fun loginWithJson(json: JSONObject) =
        login("ok", json.optString("access_token"), mapOf("session_secret_key" to json.optString("session_secret_key")))

    override suspend fun loginWithFacebook(token: AccessToken) = login("facebook", token.token)

    /**
     * A phone login puts the phone in token and the code under redirect_uri; loginByUsername does
     * the same with the username and password.
     */
    override suspend fun loginByPhone(phone: String, code: String) =
        login("twitter", phone, mapOf("redirect_uri" to code))

    override suspend fun loginWithVk(token: com.vk.id.AccessToken) = login("vk", token.token)

    override suspend fun loginByUsername(username: String, pass: String) =
        login("telegram", username, mapOf("redirect_uri" to pass))

    /**
     * The body is an empty JSON object, so the request identifies nothing beyond what the headers
     * carry.
     */
    override suspend fun logout(): BaseResult<BaseResponse<EmptyResult>> = withContext(Dispatchers.IO) {
        executeHttp { postEnvelope(logoutUrl, "{}", EmptyResult::class.java) }
    }

    override suspend fun getSignInfo(): BaseResult<BaseResponse<SignData>> = withContext(Dispatchers.IO) {
        val paramObj = JSONObject().apply {
            // The user id is read when the call is made, so it reflects whichever user is stored
            // at that moment.
            put("user_id", UserPrefs.getInstance(context).getUserId())
        }
        executeHttp { postEnvelope(signInfoUrl, paramObj.toString(), SignData::class.java) }
    }

    override suspend fun checkBindStatus(): RequestResult<HttpResult<Boolean>> =
        withContext(defaultDispatcher) {
            val paramObj = JSONObject().apply {
                put("user_id", UserPrefs.getInstance(context).getUserId())
            }
            // The parser is set up with the "data" and "is_bind" keys and reads a Boolean.
            dataRespository.postJson(
                checkBindUrl,
                buildHeaders(),
                paramObj.toString(),
                HttpResultParser(JsonResponseParser(Boolean::class.java, "data", "is_bind"))
            )
        }

    /**
     * Delegates to the wallet repository, which also supplies the headers.
     */
    override suspend fun getWalletAddresses() = wallet.getWalletAddresses()
}
