/*
 * Sends the caller's parameter map, run through buildParams and encoded with mediaType, to the
 * task service's equip-info call and turns the reply into a BaseResult.
 */
package pro.xworld.app.net.bean

import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.net.bean.EquipInfo
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

internal suspend fun TaskRepository.equipInfo(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>,
): BaseResult<BaseResponse<EquipInfo>> {
    val service = taskService
    val requestBody = BaseRequest.toBody(buildParams(param), mediaType)
    val response = service.getEquipInfo(requestBody)

    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // Failures go to handleApiError with both flags first; Fail then keeps only the code and
        // message, not the whole response.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
