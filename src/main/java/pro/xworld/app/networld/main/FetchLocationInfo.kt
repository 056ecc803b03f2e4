/*
 * Loads location info with the same build-send-map pattern, but through the signed API, whose
 * endpoint here is getOpenAppConfig.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

internal suspend fun MainRepository.getLocationInfo(showToast: Boolean, needReport: Boolean, params: HashMap<String, Any?>) = safeApiCall({
    val paramsAPK = buildParams(params)
    val response = getSignedApi().getOpenAppConfig(BaseRequest.toBody(paramsAPK, getMediaType()))
    return@safeApiCall if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // On failure the caller's showToast and needReport flags go to the error handler before
        // Fail is built from the response's code and message.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}, "Error getting data")
