/*
 * Requests the global config from the plain API, sending the caller's params after buildParams and
 * returning Success or Fail inside safeApiCall.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

internal suspend fun MainRepository.getGlobalConfig(
    showToast: Boolean,
    needReport: Boolean,
    params: HashMap<String, Any?>
) = safeApiCall({
    val paramsAPK = buildParams(params)
    val response = getPlainApi().getGlobalConfig(BaseRequest.toBody(paramsAPK, getMediaType()))
    return@safeApiCall if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // Only a failed response reaches the error handler, which gets the caller's flags; Fail
        // keeps the server code and message.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}, "Error getting data")
