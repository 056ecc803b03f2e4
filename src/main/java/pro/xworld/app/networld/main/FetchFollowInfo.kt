/*
 * Fetches follow info from the plain API by running the caller's params through buildParams,
 * sending them as the body, and mapping the response to Success or Fail.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

internal suspend fun MainRepository.getFollowInfo(showToast: Boolean, needReport: Boolean, params: HashMap<String, Any?>) = safeApiCall({
    val paramsAPK = buildParams(params)
    val response = getPlainApi().getFollowInfo(BaseRequest.toBody(paramsAPK, getMediaType()))
    return@safeApiCall if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // The caller's showToast and needReport flags are passed on to the error handler, and Fail
        // then carries the response's code and message.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}, "Error getting data")
