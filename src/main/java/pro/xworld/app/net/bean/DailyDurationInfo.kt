/*
 * Fetches a ProductDetail through getDailyDurationInfo: the parameter map goes through
 * buildParams, is encoded with the repository's mediaType, and the reply is wrapped as Success or
 * Fail.
 */
package pro.xworld.app.net.bean

import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.net.bean.ProductDetail
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

internal suspend fun TaskRepository.dailyDurationInfo(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>,
): BaseResult<BaseResponse<ProductDetail>> {
    val service = taskService
    val requestBody = BaseRequest.toBody(buildParams(param), mediaType)
    val response = service.getDailyDurationInfo(requestBody)

    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        handleApiError(showToast, needReport, response)
        // Fail keeps only code and message; the response body is not carried over.
        BaseResult.Fail(response.code, response.message)
    }
}
