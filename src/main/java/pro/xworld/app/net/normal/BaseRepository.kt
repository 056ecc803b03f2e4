/*
 * Lets repositories run a request block through safeApiCall and sort the reply into a BaseResult.
 * In both methods a thrown exception becomes Error, and a reply whose code is not 0 or 200 goes to
 * handleApiError first.
 */
package pro.xworld.app.net.normal

open class BaseRepository {
    suspend fun <T : Any> executeHttp(showToast: Boolean = false, needReport: Boolean = true, block: suspend () -> BaseResponse<T>): BaseResult<BaseResponse<T>> {
        return safeApiCall(call = {
            val response = block()
            when (response.isSuccess()) {
                true -> {
                    BaseResult.Success(response)
                }
                false -> {
                    handleApiError(showToast, needReport, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }
        }, errMsg = "Error getting data")
    }

    suspend fun <T : Any> executeHttp2(showToast: Boolean = false, needReport: Boolean = true, block: suspend () -> BaseResponse<T>): BaseResult<BaseResponse<T>> {
        return safeApiCall(call = {
            val response = block()
            if (!response.isSuccess()) {
                handleApiError(showToast, needReport, response)
            }
            return@safeApiCall BaseResult.Success(response)
        }, errMsg = "Error getting data")
    }
}
