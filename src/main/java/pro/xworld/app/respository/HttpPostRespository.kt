/*
 * Builds JSON request bodies for post operations (loading a post's details, paging its replies,
 * liking, unliking, replying and deleting) and sends each one through DataRespository.postJson to
 * a fixed endpoint, parsing the response into a RequestResult wrapping an HttpResult. Every public
 * method switches to defaultDispatcher, reads the current user id from UserPrefs, adds an
 * envContext object of device and network facts, and attaches headers from buildRequestHeaders.
 * The env context has two forms: an org.json JSONObject for most bodies and a Gson JsonObject for
 * the reply body. The two builders carry the same keys and must be changed together. Nothing is
 * held between calls beyond the constructor arguments and the endpoint constants.
 */
package pro.xworld.app.respository

import android.content.Context
import android.os.Build
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pro.xworld.app.UserPrefs
import pro.xworld.app.DeviceInfo
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.base.GsonResultParse
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.JsonResponseParser
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.base.UserAgentManager
import pro.xworld.app.net.bean.PostDetail
import pro.xworld.app.net.bean.ReplyPost
import pro.xworld.app.net.bean.rich.RichContent
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.NetworkUtils

/**
 * The dispatcher defaults to Dispatchers.Default. Passing another one, such as a test dispatcher,
 * moves all body building onto it, and the call to postJson is made from it.
 */
class HttpPostRespository(
    val context: Context,
    val dataRespository: DataRespository,
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : PostRepository {

    /**
     * The detail request goes to one host and the reply, like, unlike and invalid-post requests go
     * to another. loadPostDetail and fetchPostDetail share detailUrl.
     */
    private val detailUrl = "https://rcmd.host.example/api/content/detail"
    private val writeReplyUrl = "https://interaction.host.example/api/interaction/write_reply"
    private val likePostUrl = "https://interaction.host.example/api/interaction/like_post"
    private val cancelLikeUrl = "https://interaction.host.example/api/interaction/cancel_like"
    private val getRepliesUrl = "https://interaction.host.example/api/interaction/get_replies"
    private val invalidPostUrl = "https://interaction.host.example/api/post/app_invalid_post"


    /**
     * lang and readSrc are sent exactly as given. The user id is read from UserPrefs at call time,
     * so a login change between calls changes the body.
     */
    override suspend fun loadPostDetail(
        postId: Long,
        lang: String,
        readSrc: Int
    ): RequestResult<HttpResult<PostDetail>> = withContext(defaultDispatcher) {

        val jsonObject = JSONObject()
        jsonObject.put("user_id", UserPrefs.getInstance(context).getUserId())
        jsonObject.put("post_id", postId)
        jsonObject.put("lang", lang)
        jsonObject.put("read_src", readSrc)
        jsonObject.put("shms", DeviceInfo.isReviewEnabled())
        jsonObject.put("envContext", buildEnvContext())

        // The parser is built fresh for each call with "data" as its key argument. The result of
        // postJson is the lambda's last expression, so it becomes the value withContext returns.
        val response = dataRespository.postJson(
            detailUrl, buildRequestHeaders(),
            jsonObject.toString(),
            HttpResultParser<PostDetail>(
                JsonResponseParser<PostDetail>(PostDetail::class.java, "data")
            )
        )

        response

    }

    /**
     * Uses the same endpoint and parser as loadPostDetail but sends no lang. use_origin_lang is
     * fixed to 1 and read_src to 0, so callers cannot choose a language or read source here.
     */
    override suspend fun fetchPostDetail(postId: Long): RequestResult<HttpResult<PostDetail>> =
        withContext(defaultDispatcher) {

            val jsonObject = JSONObject()
            jsonObject.put("user_id", UserPrefs.getInstance(context).getUserId())
            jsonObject.put("post_id", postId)
            jsonObject.put("use_origin_lang", 1)
            jsonObject.put("read_src", 0)
            jsonObject.put("shms", DeviceInfo.isReviewEnabled())
            jsonObject.put("envContext", buildEnvContext())

            dataRespository.postJson(
                detailUrl, buildRequestHeaders(),
                jsonObject.toString(),
                HttpResultParser<PostDetail>(
                    JsonResponseParser<PostDetail>(PostDetail::class.java, "data")
                )
            )
        }

    /**
     * page is passed through unchanged, and nothing here checks it against a range or stops on an
     * empty page, so paging limits are left to the caller.
     */
    override suspend fun getReplyPosts(
        postId: Long,
        lang: String,
        page: Int
    ): RequestResult<HttpResult<Array<ReplyPost>>> = withContext(defaultDispatcher) {

        val jsonObject = JSONObject()
        jsonObject.put("user_id", UserPrefs.getInstance(context).getUserId())
        jsonObject.put("post_id", postId)
        jsonObject.put("lang", lang)
        jsonObject.put("page", page)
        jsonObject.put("envContext", buildEnvContext())


        // Unlike the detail calls, the parser gets Array<ReplyPost> and two key arguments, "data"
        // and "items", so the parsed value is an array rather than a single object.
        return@withContext dataRespository.postJson(
            getRepliesUrl, buildRequestHeaders(), jsonObject.toString(),
            HttpResultParser(
                JsonResponseParser(
                    Array<ReplyPost>::class.java,
                    "data", "items"
                )
            )
        )
    }

    /**
     * The body holds only the user id, post id and envContext. The parsed payload type is
     * EmptyResult, so the caller gets no post data back.
     */
    override suspend fun likePost(postId: Long): RequestResult<HttpResult<EmptyResult>> =
        withContext(defaultDispatcher) {
            val jsonObject = JSONObject()
            jsonObject.put("user_id", UserPrefs.getInstance(context).getUserId())
            jsonObject.put("post_id", postId)
            jsonObject.put("envContext", buildEnvContext())

            return@withContext dataRespository.postJson(
                likePostUrl, buildRequestHeaders(), jsonObject.toString(),
                HttpResultParser(
                    JsonResponseParser(EmptyResult::class.java
                    )
                )
            )
        }

    // Withdraws a like from the post.
    override suspend fun cancelLikePost(postId: Long): RequestResult<HttpResult<EmptyResult>> =
        withContext(defaultDispatcher) {
            // The body has the same shape as likePost's; only the endpoint differs.
            val jsonObject = JSONObject()
            jsonObject.put("user_id", UserPrefs.getInstance(context).getUserId())
            jsonObject.put("post_id", postId)
            jsonObject.put("envContext", buildEnvContext())

            return@withContext dataRespository.postJson(
                cancelLikeUrl, buildRequestHeaders(), jsonObject.toString(),
                HttpResultParser(
                    JsonResponseParser(EmptyResult::class.java
                    )
                )
            )
        }

    override suspend fun replyToPost(
        postId: Long,
        lang: String,
        contents: Array<RichContent>
    ): RequestResult<HttpResult<ReplyPost>> = withContext(defaultDispatcher) {
        // contents is turned into a Gson tree with the shared GsonResultParse.gson instance. That
        // is why this body is a Gson JsonObject and why envContext comes from
        // buildEnvContextJsonObject instead of buildEnvContext. The post id goes under
        // reply_post_id, not post_id as in the other calls.
        val jsonObject = JsonObject()
        jsonObject.addProperty("user_id", UserPrefs.getInstance(context).getUserId())
        jsonObject.addProperty("reply_post_id", postId)
        jsonObject.addProperty("lang", lang)
        jsonObject.add(
            "content",
            GsonResultParse.gson.toJsonTree(contents)
        )
        jsonObject.add("envContext", buildEnvContextJsonObject())

        return@withContext dataRespository.postJson(
            writeReplyUrl, buildRequestHeaders(),
            jsonObject.toString(),
            HttpResultParser(
                JsonResponseParser(ReplyPost::class.java, "data")
            )
        )
    }

    /**
     * Not part of PostRepository, so it can only be reached through this concrete class. It posts
     * to the invalid-post endpoint, unlike cancelLikePost.
     */
    suspend fun deletePost(postId: Long): RequestResult<HttpResult<EmptyResult>> =
        withContext(defaultDispatcher) {

            // The body has the same shape as in likePost and cancelLikePost, but it is sent to
            // invalidPostUrl.
            val jsonObject = JSONObject()
            jsonObject.put("user_id", UserPrefs.getInstance(context).getUserId())
            jsonObject.put("post_id", postId)
            jsonObject.put("envContext", buildEnvContext())

            return@withContext dataRespository.postJson(
                invalidPostUrl, buildRequestHeaders(), jsonObject.toString(),
                HttpResultParser(
                    JsonResponseParser(EmptyResult::class.java
                    )
                )
            )
        }


    /**
     * Rebuilt on every request, so values such as network type, bssid and device_key_ts reflect
     * the moment of the call rather than a cached snapshot.
     */
    private fun buildEnvContext(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("androidId", DeviceInfo.getAndroidId())
        jsonObject.put("advertiseId", DeviceInfo.getAdvertiserId())
        jsonObject.put("deviceOs", "Android")
        jsonObject.put("deviceModel", Build.MODEL)
        // version and device_key_version use the same literal, which is repeated again in
        // buildEnvContextJsonObject. Changing only one copy would make the two body forms
        // disagree.
        jsonObject.put("version", "3.1.832")
        jsonObject.put("client", "android")
        // did and device_key both carry the device id from UserPrefs.
        jsonObject.put("did", UserPrefs.getInstance(context).getDeviceId())
        jsonObject.put(
            "mac", DeviceInfo.getMacAddress()
        )
        jsonObject.put(
            "bssid",
            NetworkUtils.getBssid(context)
        )
        jsonObject.put(
            "network",
            NetworkUtils.getNetworkType(context)
        )
        jsonObject.put("rooted", DeviceInfo.isRooted())
        jsonObject.put("emulator", DeviceInfo.isEmulator())
        jsonObject.put("country_code", DeviceInfo.getCountryCode())
        // imei and request_ip are always sent as empty strings, and both coordinates are fixed at
        // -1.
        jsonObject.put("imei", "")
        jsonObject.put("longitude", -1) // location
        jsonObject.put("latitude", -1)
        jsonObject.put("systemLanguage", DeviceInfo.getDeviceCode())
        jsonObject.put("country", DeviceInfo.getSimCountry())
        jsonObject.put("request_ip", "")
        jsonObject.put("user_agent", UserAgentManager.getUserAgent(context))
        jsonObject.put("device_key", UserPrefs.getInstance(context).getDeviceId())
        jsonObject.put("device_key_version", "3.1.832")
        // device_key_ts is in whole seconds because integer division drops the milliseconds;
        // 12345678 ms becomes 12345.
        jsonObject.put("device_key_ts", System.currentTimeMillis() / 1000)

        return jsonObject
    }

    /**
     * Gson twin of buildEnvContext with the same keys in the same order. Only replyToPost uses it,
     * because that body is a Gson JsonObject. Any key added to one builder must also be added to
     * the other.
     */
    private fun buildEnvContextJsonObject(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("androidId", DeviceInfo.getAndroidId())
        jsonObject.addProperty("advertiseId", DeviceInfo.getAdvertiserId())
        jsonObject.addProperty("deviceOs", "Android")
        jsonObject.addProperty("deviceModel", Build.MODEL)
        jsonObject.addProperty("version", "3.1.832")
        jsonObject.addProperty("client", "android")
        jsonObject.addProperty("did", UserPrefs.getInstance(context).getDeviceId())
        jsonObject.addProperty(
            "mac", DeviceInfo.getMacAddress()
        )
        jsonObject.addProperty(
            "bssid",
            NetworkUtils.getBssid(context)
        )
        jsonObject.addProperty(
            "network",
            NetworkUtils.getNetworkType(context)
        )
        jsonObject.addProperty("rooted", DeviceInfo.isRooted())
        jsonObject.addProperty("emulator", DeviceInfo.isEmulator())
        jsonObject.addProperty("country_code", DeviceInfo.getCountryCode())
        jsonObject.addProperty("imei", "")
        jsonObject.addProperty("longitude", -1) // location
        jsonObject.addProperty("latitude", -1)
        jsonObject.addProperty("systemLanguage", DeviceInfo.getDeviceCode())
        jsonObject.addProperty("country", DeviceInfo.getSimCountry())
        jsonObject.addProperty("request_ip", "")
        jsonObject.addProperty("user_agent", UserAgentManager.getUserAgent(context))
        jsonObject.addProperty("device_key", UserPrefs.getInstance(context).getDeviceId())
        jsonObject.addProperty("device_key_version", "3.1.832")
        jsonObject.addProperty("device_key_ts", System.currentTimeMillis() / 1000)

        return jsonObject
    }

    /**
     * Each header value is a single-element list to match the Map<String, List<String>> that
     * postJson receives. A user id above 0 adds User-Id, User-Login and User-Secret-Key, for eight
     * headers in all. With an id of 0 or below, only the five locale and device headers are sent.
     */
    private fun buildRequestHeaders(): Map<String, List<String>> {
        val prefs = UserPrefs.getInstance(context)
        // getUserId is read twice, once for this test and once for the User-Id value.
        return if (prefs.getUserId() > 0) {
            // A null login or secret is sent as an empty string rather than dropped, so both keys
            // are present whenever the id is positive.
            mapOf(
                "User-Id" to listOf(prefs.getUserId().toString()),
                "User-Login" to listOf(prefs.getLogin() ?: ""),
                "User-Secret-Key" to listOf(prefs.getSecret() ?: ""),
                "XB-Language" to listOf(InfoHelper.instance.getLocaleTag()),
                "Ad-Id" to listOf(prefs.getAdvertiserId()),
                "Android-Id" to listOf(DeviceInfo.getAndroidId()),
                "D-Id" to listOf(prefs.getDeviceId()),
                "Country-Code" to listOf(DeviceInfo.getCountryCode())
            )
        } else {
            // This branch repeats the last five headers of the signed-in map. A header added to
            // one map needs adding to the other if both cases should send it.
            mapOf(
                "XB-Language" to listOf(InfoHelper.instance.getLocaleTag()),
                "Ad-Id" to listOf(prefs.getAdvertiserId()),
                "Android-Id" to listOf(DeviceInfo.getAndroidId()),
                "D-Id" to listOf(prefs.getDeviceId()),
                "Country-Code" to listOf(DeviceInfo.getCountryCode())
            )
        }
    }
}
