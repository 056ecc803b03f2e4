/*
 * Runs the wallet token requests on the injected dispatcher. Each method builds a body from the
 * inherited buildParams and mediaType, calls TokenApi inside safeApiCall with a fixed error
 * message, and maps the response to BaseResult.Success or Fail. A lazily created shared instance
 * uses Dispatchers.IO.
 */
package pro.xworld.app.networld.token

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.ApiParamsRepository
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

class TokenRepository(private val dispatcher: CoroutineDispatcher = Dispatchers.IO) : ApiParamsRepository() {

    /**
     * The client and its service are built once per repository instance, always against this fixed
     * base URL.
     */
    private val api = TokenRetrofitClient("https://wallet.example").getService()

    suspend fun getTokenDetail(map: HashMap<String, Any>): BaseResult<BaseResponse<TotalAsset>> =
        withContext(dispatcher) {
            safeApiCall({
                val response = api.getTokenDetail(BaseRequest.toBody(buildParams(map), mediaType))
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    // The failed response goes through handleApiError with the flags false and
                    // true, and the method still returns a Fail carrying the server code and
                    // message.
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, "Error getting data")
        }

    /**
     * Uses the same success and fail handling as getTokenDetail, but for the transfer history
     * list.
     */
    suspend fun getTokenHistory(map: HashMap<String, Any>): BaseResult<BaseResponse<List<TransferHistory>>> =
        withContext(dispatcher) {
            safeApiCall({
                val response = api.getTokenHistory(BaseRequest.toBody(buildParams(map), mediaType))
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, "Error getting data")
        }

    suspend fun getTotalAsset(): BaseResult<BaseResponse<TotalAsset>> =
        withContext(dispatcher) {

            // Request body: { "filter": { "top_n": { "n": 10 } } }
            val map = HashMap<String, Any>()
            // The nesting is built inside out: map1 holds n, map2 wraps it as top_n, and map wraps
            // map2 as filter.
            val map1 = HashMap<String, Any>()
            map1["n"] = 10
            val map2 = HashMap<String, Any>()
            map2["top_n"] = map1
            map["filter"] = map2

            safeApiCall({
                val response = api.getTotalAsset(BaseRequest.toBody(buildParams(map), mediaType))
                if (response.isSuccess()) {
                    BaseResult.Success(response)
                } else {
                    handleApiError(false, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, "Error getting data")
        }

    companion object {
        /**
         * The SYNCHRONIZED lazy makes concurrent first calls to getInstance share one repository.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TokenRepository() }

        fun getInstance() = instance.value
    }
}
