/*
 * Runs one update check. A success comes back wrapped in BaseResult. Any other outcome first goes
 * through handleApiError with the two flags given at construction, then becomes a Fail carrying
 * the response's code and message.
 */
package pro.xworld.app.networld.global

import okhttp3.RequestBody
import pro.xworld.app.net.bean.AppUpdate
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

/**
 * Asks the plain API for the upgrade config and wraps the reply as a BaseResult.
 */
class CheckAppUpdateRequest(
    private val showToast: Boolean,
    private val needReport: Boolean,
    private val repository: GlobalRepository,
    private val body: RequestBody,
) {

    /**
     * Exceptions thrown by the API call are not caught here and reach the caller.
     */
    suspend operator fun invoke(): BaseResult<BaseResponse<AppUpdate>> {
        val response = repository.plainApi.getUpgradeConfig(body)
        return if (response.isSuccess()) {
            BaseResult.Success(response)
        } else {
            handleApiError(showToast, needReport, response)
            BaseResult.Fail(response.code, response.message)
        }
    }
}
