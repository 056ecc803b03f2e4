/*
 * Sends the caller's parameters to getWeb3TabRecommend and returns the whole response inside
 * Success when isSuccess holds, or a Fail built from its code and message.
 */
package pro.xworld.app.net.bean

import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.net.bean.Post
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

internal suspend fun TaskRepository.communitySocialWeb(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>,
): BaseResult<BaseResponse<Post>> {
    val service = taskService
    val requestBody = BaseRequest.toBody(buildParams(param), mediaType)
    val response = service.getWeb3TabRecommend(requestBody)

    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // Error handling runs before Fail is built, with both flags passed through untouched.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
