/*
 * Sends an exit request for a multiplayer session, keyed by mg_id and room_id, to the plain API
 * inside safeApiCall.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

internal suspend fun MainRepository.exitSUDGame(
    mgId: Long,
    roomId: String
) = safeApiCall({
    val params = HashMap<String, Any?>().apply {
        put("mg_id", mgId)
        put("room_id", roomId)
    }
    val paramsAPK = buildParams(params)
    val response = getPlainApi().exitMultiPlayer(BaseRequest.toBody(paramsAPK, getMediaType()))
    if (!response.isSuccess()) {
        // The error handler gets fixed flags false and true instead of caller-chosen ones, then
        // execution falls through to the success result.
        handleApiError(false, true, response)
    }
    // A failed response is still passed on as a success result
    return@safeApiCall BaseResult.Success(response)
}, "Error getting data")
