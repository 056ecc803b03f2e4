/*
 * Loads a mutable list of LuckyDropInfo through getLuckyDropList and hands back Success with the
 * full response, or Fail after the shared error handler has run.
 */
package pro.xworld.app.net.bean

import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.net.bean.LuckyDropInfo
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

internal suspend fun TaskRepository.luckyDropList(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>,
): BaseResult<BaseResponse<MutableList<LuckyDropInfo>>> {
    val service = taskService
    val requestBody = BaseRequest.toBody(buildParams(param), mediaType)
    val response = service.getLuckyDropList(requestBody)

    // An empty list inside a successful response still counts as Success; only isSuccess decides
    // the branch.
    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
