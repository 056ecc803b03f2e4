/*
 * Sends a mini-game duration report on a background dispatcher. The caller's map goes through
 * getBaseParams, is turned into a request body and is posted through the report API. A successful
 * response comes back as Success, and any other response comes back as Fail. The whole call runs
 * inside safeApiCall with a fixed error message. A single lazily built instance is shared through
 * getInstance.
 */
package pro.xworld.app.networld.web

import app.network.ApiParamsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.ReportMiniGame
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

class WebRepository(
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ApiParamsRepository() {

    /**
     * The client is built with encryption on, so each request also passes through the encrypt and
     * decrypt interceptors.
     */
    private val api = WebRetrofitClient("https://api.example", true).service

    suspend fun reportMiniGame(map: HashMap<String, Any>): BaseResult<out BaseResponse<ReportMiniGame>?> {
        return withContext(dispatcher) {
            safeApiCall(call = {
                val mediaType = BaseRequest.toBody(getBaseParams(map), mediaType)
                val result = api.reportDuration(mediaType)
                if (result.isSuccess()) {
                    BaseResult.Success(result)
                } else {
                    // A non-success response is first handed to handleApiError, then returned as
                    // Fail carrying the server's own code and message.
                    handleApiError(false, true, result)
                    BaseResult.Fail(
                        result.code,
                        result.message
                    )
                }
            }, errMsg = "Error getting data")
        }
    }


    companion object {
        /**
         * SYNCHRONIZED lazy builds the shared repository once, even if several threads call
         * getInstance first, and it always uses the default IO dispatcher.
         */
        private val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WebRepository() }
        fun getInstance() = shared
    }

}
