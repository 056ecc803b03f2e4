/*
 * Posts the caller's parameters to getFollowingPosts and wraps the reply in a BaseResult, so
 * callers branch on Success or Fail rather than checking the response.
 */
package pro.xworld.app.net.bean

import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.net.bean.Post
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

internal suspend fun TaskRepository.communitySocialFollow(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>,
): BaseResult<BaseResponse<Post>> {
    val service = taskService
    val requestBody = BaseRequest.toBody(buildParams(param), mediaType)
    val response = service.getFollowingPosts(requestBody)

    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // showToast and needReport matter only on this failure path; a successful call ignores
        // both.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
