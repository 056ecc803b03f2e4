package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ApiParamsRepository
import pro.xworld.app.net.bean.AppUpdate
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.EmptyResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

/**
 * Every call switches to this dispatcher. Tests can inject their own dispatcher instead of IO.
 */
class GlobalRepository(
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ApiParamsRepository() {
    /**
     * Both clients use the same host; they differ only in the flag passed to secureApi. Update and
     * order calls go through plainApi, while popup and face calls go through secureApi.
     */
    val plainApi: AppApiService = GlobalRetrofitClient("https://user.platform.example").service
    val secureApi: AppApiService = GlobalRetrofitClient("https://user.platform.example", true).service

    /**
     * Returns the BaseResult directly, so the caller must handle Success, Fail and Error itself.
     */
    suspend fun reportPopup(params: HashMap<String, Any>
    ) = withContext(dispatcher) {
        safeApiCall(
            call = {
                val response = secureApi
                    .reportPopup(BaseRequest.toBody(buildParams(params), requestConfig()))
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    // no toast, but the error is reported
                    handleApiError(false, true, response)
                    // Keeps the server's code and message so the caller can tell which kind of
                    // failure it was.
                    BaseResult.Fail(response.code, response.message)
                }
            },
            errorMessage = "Error getting data"
        )
    }

    suspend fun verifyLiveFace(params: HashMap<String, Any>
    ) = withContext(dispatcher) {
        safeApiCall(
            call = {
                val response = secureApi
                    .verifyLiveFace(BaseRequest.toBody(buildParams(params), requestConfig()))
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    // no toast, but the error is reported
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            },
            errorMessage = "Error getting data"
        )
    }

    suspend fun checkAppUpdate(
        params: HashMap<String, Any>,
        onSuccess: (response: BaseResponse<AppUpdate>) -> Unit,
        onError: () -> Unit) {
        withContext(dispatcher) {
            // The body is built before safeApiCall, outside the call lambda, so it is assembled
            // once, before the request is attempted.
            val body = BaseRequest.toBody(buildParams(params), requestConfig())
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
                errorMessage = "Error getting data"
            )
            when (result) {
                is BaseResult.Success -> {
                    // Both callbacks run inside withContext, so they run on the repository's
                    // dispatcher (IO by default), not on the caller's thread.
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

    suspend fun createOrder(
        params: HashMap<String, Any>,
        onSuccess: (response: BaseResponse<EmptyResult>) -> Unit,
        onError: () -> Unit) {
        withContext(dispatcher) {
            val result = safeApiCall(
                call = {
                    val response = plainApi
                        .placeSinglePlayerBet(BaseRequest.toBody(buildParams(params), requestConfig()))
                    if (response.isSuccess()) {
                        BaseResult.Success(response)
                    } else {
                        // no toast, but the error is reported
                        handleApiError(false, true, response)
                        BaseResult.Fail(response.code, response.message)
                    }
                },
                errorMessage = "Error getting data"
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
                    // Unlike checkAppUpdate, any result other than Success, Fail or Error still
                    // calls onError, so the caller always gets exactly one callback.
                    onError()
                }
            }
        }
    }
}
