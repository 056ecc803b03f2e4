/*
 * Posts report request bodies to remote endpoints through a Retrofit service that is built lazily,
 * running each call on the injected dispatcher inside safeApiCall. One reportUsage overload
 * returns the response or null, and the other methods report back through onSuccess and onError
 * callbacks. Each method passes a non-success response to handleApiError. After that, reportEvent
 * and reportEvent2 turn the response into a Fail result, while reportPvp and reportUsage still
 * wrap it as Success.
 */
package pro.xworld.usagewindow.usagereport

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import pro.xworld.app.net.bean.ReportUsage
import pro.xworld.app.net.normal.BaseRepository
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.usagewindow.ReportResp

/**
 * The dispatcher defaults to Dispatchers.IO and is public, and the optional headers are handed to
 * the client when the service is first built.
 */
class UsageRepository(
    val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val headers: HashMap<String, String>? = null
) : BaseRepository() {
    /**
     * The client is created on the first access to service rather than at construction, and the
     * same instance serves every later call.
     */
    val service by lazy {
        UsageRetrofitClient(url = "https://pvp.example", headers = headers).getService()
    }

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Returns the response body wrapper even when the response is not a success, so callers must
     * check it themselves.
     */
    suspend fun reportUsage(
        body: RequestBody
    ): BaseResponse<ReportUsage>? = withContext(dispatcher) {
        val result = safeApiCall({
            val response = service.postReportUsage("https://product.example/api/miner/build_miner_report", body)
            // A failed response is still handed back as a success once the error has been handled
            if (!response.isSuccess()) {
                handleApiError(false, true, response)
            }
            BaseResult.Success(response)
        }, "Error getting data")
        (result as? BaseResult.Success)?.let {
            return@withContext it.data
        }
        // Any Fail or Error result from safeApiCall ends up here as null, so the caller cannot
        // tell a failed request from an empty one.
        return@withContext null
    }

    suspend fun reportEvent(
        onSuccess: (BaseResponse<ReportResp>) -> Unit,
        onError: () -> Unit,
        body: RequestBody
    ) {
        withContext(dispatcher) {
            val result = safeApiCall({
                val response = service.postUsageStatus("https://api.example/report/android/mission/report", body)
                // A non-success response becomes Fail carrying its code and message, which sends
                // it to onError rather than onSuccess.
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, "Error getting data")

            // Both Fail and Error lead to onError, and any other BaseResult subtype calls neither
            // callback.
            if (result is BaseResult.Success) {
                onSuccess(result.data)
            } else if (result is BaseResult.Fail) {
                onError()
            } else if (result is BaseResult.Error) {
                onError()
            }
        }
    }

    /**
     * Handles results the same way as reportEvent but posts to the summary endpoint through
     * postUsageSummary.
     */
    suspend fun reportEvent2(
        onSuccess: (BaseResponse<ReportResp>) -> Unit,
        onError: () -> Unit,
        body: RequestBody
    ) {
        withContext(dispatcher) {
            val result = safeApiCall({
                val response = service.postUsageSummary("https://product.example/api/report_floatwin", body)
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, "Error getting data")

            if (result is BaseResult.Success) {
                onSuccess(result.data)
            } else if (result is BaseResult.Fail) {
                onError()
            } else if (result is BaseResult.Error) {
                onError()
            }
        }
    }

    suspend fun reportPvp(
        onSuccess: (BaseResponse<EmptyResult>) -> Unit,
        onError: () -> Unit,
        body: RequestBody
    ) {
        withContext(dispatcher) {
            val result = safeApiCall({
                // Unlike the other calls, no URL is passed here.
                val response = service.reportUsage(body)
                if (!response.isSuccess()) {
                    handleApiError(false, true, response)
                }
                BaseResult.Success(response)
            }, "Error getting data")

            // No Fail branch exists, and the block never builds Fail, so a non-success response
            // reaches onSuccess after handleApiError runs.
            if (result is BaseResult.Success) {
                onSuccess(result.data)
            } else if (result is BaseResult.Error) {
                onError()
            }
        }
    }

    /**
     * This callback overload posts to the same endpoint as the returning reportUsage and is told
     * apart only by its parameter list.
     */
    suspend fun reportUsage(
        onSuccess: (BaseResponse<ReportUsage>) -> Unit,
        onError: () -> Unit,
        body: RequestBody
    ) {
        withContext(dispatcher) {
            val result = safeApiCall({
                val response = service.postReportUsage("https://product.example/api/miner/build_miner_report", body)
                if (!response.isSuccess()) {
                    handleApiError(false, true, response)
                }
                BaseResult.Success(response)
            }, "Error getting data")

            if (result is BaseResult.Success) {
                onSuccess(result.data)
            } else if (result is BaseResult.Error) {
                onError()
            }
        }
    }
}
