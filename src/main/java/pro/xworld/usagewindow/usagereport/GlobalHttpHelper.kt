/*
 * Posts a request object as JSON through one shared OkHttp client and decodes the reply as
 * BaseResponse of the caller's data type, on the IO dispatcher. A reply whose isSuccess holds
 * becomes Success; any other reply goes through handleApiError and becomes Fail with its code and
 * message.
 */
package pro.xworld.usagewindow.usagereport

import app.network.ApiParamsRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import pro.xworld.app.net.normal.BackendOverride
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

/**
 * Plain JSON POSTs of the usage reports with caller-given headers, read as BaseResponse.
 */
object GlobalHttpHelper {
    /**
     * Created on first use; the call timeout caps each whole call, and BackendOverride.apply
     * receives the builder before it is built.
     */
    val client: OkHttpClient by lazy {
        BackendOverride.apply(
            OkHttpClient.Builder().callTimeout(AppConst.REQUEST_TIME_OUT, TimeUnit.MILLISECONDS)
        ).build()
    }

    val gson = Gson()

    /** The common body fields (user, envContext, innerContext) added to the map. */
    fun generatePublicParams(map: HashMap<String, Any>): HashMap<String, Any> =
        ApiParamsRepository().getBaseParams(map)

    /**
     * Reified so that the TypeToken below captures the caller's real Resp; client and gson are
     * public because a public inline function can only reach public members.
     */
    suspend inline fun <reified Req, reified Resp : Any> postJsonRequest(
        url: String,
        headers: Map<String, String>?,
        body: Req
    ): BaseResult<BaseResponse<Resp>> = withContext(Dispatchers.IO) {
        safeApiCall({
            val request = Request.Builder().url(url).apply {
                headers?.forEach { (k, v) -> header(k, v) }
            }.post(gson.toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType())).build()
            // execute blocks, hence Dispatchers.IO; use closes the response.
            val text = client.newCall(request).execute().use { it.body?.string() ?: "" }
            val response: BaseResponse<Resp> =
                gson.fromJson(text, object : TypeToken<BaseResponse<Resp>>() {}.type)
            if (response.isSuccess()) {
                BaseResult.Success(response)
            } else {
                handleApiError(false, true, response)
                BaseResult.Fail(response.code, response.message)
            }
        }, "Error getting data")
    }
}
