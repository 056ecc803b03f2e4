/*
 * Wraps the user platform's HTTP API in suspend calls that run on an injected dispatcher. Each
 * request map goes through buildParams and BaseRequest.toBody with mediaType before it reaches one
 * of two AppApiService clients. The popup, liveness, update and order calls run inside
 * safeApiCall, which turns a non-success response into BaseResult.Fail after handleApiError(false,
 * true, response). The update and order calls then map that result onto callbacks. The report and
 * SUD data methods form two-step exchanges: a get call returns content or data plus a token, and
 * the caller passes them back to the matching report call.
 */
package pro.xworld.app.networld.global

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ApiParamsRepository
import pro.xworld.app.net.bean.AppUpdate
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

/**
 * dispatcher defaults to Dispatchers.IO, and callers or tests can pass another to control where
 * the withContext blocks run.
 */
class GlobalRepository(
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ApiParamsRepository() {
    val plainApi: AppApiService = GlobalRetrofitClient("https://user.platform.example").service
    /**
     * This uses the same base URL as plainApi but is built with the extra true flag. Each method
     * picks one client per endpoint, so moving an endpoint between them changes which client
     * configuration serves it.
     */
    val secureApi: AppApiService = GlobalRetrofitClient("https://user.platform.example", true).service

    suspend fun reportPopup(params: Map<String, Any?>
    ) = withContext(dispatcher) {
        // The BaseResult is returned as is, so the caller must handle Success, Fail and any other
        // case that safeApiCall produces.
        safeApiCall(
            call = {
                val response = secureApi
                    .reportPopup(BaseRequest.toBody(buildParams(params), mediaType))
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    // no toast, but the error is reported
                    handleApiError(false, true, response)
                    // The server's code and message travel in Fail, so callers can react to them
                    // even though this error path shows no toast.
                    BaseResult.Fail(response.code, response.message)
                }
            },
            errMsg = "Error getting data"
        )
    }

    /**
     * This has the same shape as reportPopup and differs only in calling the verifyLiveness
     * endpoint on secureApi.
     */
    suspend fun verifyLiveFace(params: Map<String, Any?>
    ) = withContext(dispatcher) {
        safeApiCall(
            call = {
                val response = secureApi
                    .verifyLiveness(BaseRequest.toBody(buildParams(params), mediaType))
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    // no toast, but the error is reported
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            },
            errMsg = "Error getting data"
        )
    }

    /**
     * Unlike reportPopup, this returns Unit and reports through callbacks. The callbacks are
     * invoked inside withContext, so they run on dispatcher rather than on the caller's context.
     */
    suspend fun checkAppUpdate(
        params: Map<String, Any?>,
        onSuccess: (response: BaseResponse<AppUpdate>) -> Unit,
        onError: () -> Unit) {
        withContext(dispatcher) {
            // The body is built before safeApiCall is entered, so building it is not part of the
            // call lambda.
            val body = BaseRequest.toBody(buildParams(params), mediaType)
            val result = safeApiCall(
                call = {
                    val response = plainApi.getUpgradeConfig(body)
                    if (response.isSuccess()) {
                        BaseResult.Success(response)
                    } else {
                        // no toast, but the error is reported
                        handleApiError(false, true, response)
                        BaseResult.Fail(response.code, response.message)
                    }
                },
                errMsg = "Error getting data"
            )
            // The else branch is empty, so neither callback fires for a result that is not
            // Success, Fail or Error.
            when (result) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                }
                is BaseResult.Fail -> {
                    onError()
                }
                is BaseResult.Error -> {
                    onError()
                }
                else -> {}
            }
        }
    }

    /**
     * Orders go to placeSinglePlayerBet on plainApi, and the result is delivered only through the
     * two callbacks.
     */
    suspend fun createOrder(
        params: Map<String, Any?>,
        onSuccess: (response: BaseResponse<EmptyResult>) -> Unit,
        onError: () -> Unit) {
        withContext(dispatcher) {
            val result = safeApiCall(
                call = {
                    val response = plainApi
                        .placeSinglePlayerBet(BaseRequest.toBody(buildParams(params), mediaType))
                    if (response.isSuccess()) {
                        BaseResult.Success(response)
                    } else {
                        // no toast, but the error is reported
                        handleApiError(false, true, response)
                        BaseResult.Fail(response.code, response.message)
                    }
                },
                errMsg = "Error getting data"
            )
            when (result) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                }
                is BaseResult.Fail -> {
                    onError()
                }
                is BaseResult.Error -> {
                    onError()
                }
                else -> {
                    // Here any result other than Success, including an unlisted case, reaches
                    // onError, so each completed call fires exactly one callback.
                    onError()
                }
            }
        }
    }

    /** First step of a two-step report: the server's `{content, token}` for the event [name]. */
    suspend fun repeatGetReportData(name: String, params: Any?): BaseResponse<JsonObject> =
        secureApi.getReportData(BaseRequest.toBody(buildParams(mapOf("name" to name, "params" to params)), mediaType))

    /** Second step: posts the fetched content back with its token and the time [time] (ms). */
    suspend fun reportReportData(name: String, content: String?, token: String?, time: Long): BaseResponse<JsonObject> =
        secureApi.reportReportData(
            BaseRequest.toBody(buildParams(mapOf("name" to name, "content" to content, "token" to token, "time" to time)), mediaType)
        )

    /** First step for the SUD game login data of [name]. */
    suspend fun repeatGetData(name: String, params: String): BaseResponse<SudGame> =
        secureApi.getSudGameData(BaseRequest.toBody(buildParams(mapOf("name" to name, "params" to params)), mediaType))

    /** Second step for the SUD game login data: [data] goes back as fetched. */
    suspend fun reportGetData(name: String, data: SudGame?, time: Long): BaseResponse<JsonObject> =
        secureApi.reportReportData(BaseRequest.toBody(buildParams(mapOf("name" to name, "data" to data, "time" to time)), mediaType))

    /**
     * Like the two-step report methods above, this skips withContext and safeApiCall. It runs on
     * the caller's context, returns the raw response, and lets any exception propagate to the
     * caller.
     */
    suspend fun setFirebaseAnalyticsId(params: Map<String, Any?>): BaseResponse<EmptyResult> =
        plainApi.updateFirebaseAsId(BaseRequest.toBody(buildParams(params), mediaType))
}
