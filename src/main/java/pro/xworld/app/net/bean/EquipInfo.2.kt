package pro.xworld.app.net.bean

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
    // Body is built from buildRequestParams with the shared bodyConfig, like the community
    // requests.
    val requestBody = BaseRequest.toBody(buildRequestParams(param), bodyConfig())
    val response = service.getEquipInfo(requestBody)

    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // Failure path: report according to the flags, then return Fail with the server's code and
        // message.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
