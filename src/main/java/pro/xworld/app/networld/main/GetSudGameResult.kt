/*
 * Fetches a multiplayer game round's result: the game id, room id and round id go into a map under
 * snake_case keys, are built and encoded, and are posted to the plain API's getMultiPlayerResult.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.bean.MultiSudGameUsers
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

suspend fun MainRepository.getSUDGameResult(
    mgId: Long,
    roomId: String,
    gameRoundId: String
): BaseResult<BaseResponse<MultiSudGameUsers>> =
    safeApiCall({
        // The request runs as the block handed to safeApiCall, paired with the text "Error getting
        // data".
        val map = hashMapOf<String, Any?>()
        map["mg_id"] = mgId
        map["room_id"] = roomId
        map["game_round_id"] = gameRoundId
        val body = BaseRequest.toBody(buildParams(map), requestOption())
        val response = getPlainApi().getMultiPlayerResult(body)
        // A failed response is reported, but still handed back as a success
        if (!response.isSuccess()) {
            // The flags are fixed, no toast but reported, as this function takes no flag
            // parameters.
            handleApiError(false, true, response)
        }
        BaseResult.Success(response)
    }, "Error getting data")
