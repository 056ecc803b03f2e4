/*
 * Posts the parameter map to the task service's pet-info call and wraps the typed PetInfo2
 * response in a BaseResult.
 */
package pro.xworld.app.net.bean

import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.net.bean.PetInfo2
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

internal suspend fun TaskRepository.petInfo(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>,
): BaseResult<BaseResponse<PetInfo2>> {
    val service = taskService
    val requestBody = BaseRequest.toBody(buildParams(param), mediaType)
    val response = service.getPetInfo(requestBody)

    return if (response.isSuccess()) {
        // Success keeps the whole response, so callers read the PetInfo2 payload from it
        // themselves.
        BaseResult.Success(response)
    } else {
        // The error handler runs before the Fail value is built and is handed the caller's
        // showToast and needReport flags unchanged.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
