/*
 * Reads MissionProgress through getMissionProgress, turning the raw response into Success when
 * isSuccess holds and into Fail, with its code and message, otherwise.
 */
package pro.xworld.app.net.bean

import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.net.bean.MissionProgress
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

internal suspend fun TaskRepository.missionInfo(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>,
): BaseResult<BaseResponse<MissionProgress>> {
    val service = taskService
    val requestBody = BaseRequest.toBody(buildParams(param), mediaType)
    // The parameter map reaches the service only after buildParams and then BaseRequest.toBody
    // have run on it, in that order.
    val response = service.getMissionProgress(requestBody)

    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
