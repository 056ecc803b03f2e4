/*
 * Fetches messages for the given tab identifiers from the plain API and maps the response to
 * Success or Fail.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

internal suspend fun MainRepository.getMainTabMessage(
    identifiers: Array<String>
) = safeApiCall({
    val params = HashMap<String, Any>().apply {
        put("tabs", identifiers)
        // The buildParams output of an empty map is nested under extra, so the body's top level
        // holds only tabs and extra.
        put("extra", buildParams(HashMap()))
    }
    val response = getPlainApi().getTabMessages(BaseRequest.toBody(params, getMediaType()))
    return@safeApiCall if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // Flags are fixed at false and true here, since this call takes none from the caller.
        handleApiError(false, true, response)
        BaseResult.Fail(response.code, response.message)
    }
}, "Error getting data")
