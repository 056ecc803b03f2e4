/*
 * Sends the join request through the repository's plain API and wraps the response as Success or
 * Fail, reporting failures first.
 */
package pro.xworld.app.networld.global

import okhttp3.RequestBody
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun joinInitSudGameRequest(
    repository: GlobalRepository, showToast: Boolean,
    needReport: Boolean,
    request: RequestBody
): BaseResult<BaseResponse<SudGame>?> {
    val response: BaseResponse<SudGame> =
        repository.plainApi.joinMultiPlayerGame(request).apply {
            if (isSuccess()) return BaseResult.Success(
                data = this
            )
            // Only reached when isSuccess() is false; both flags are passed through to
            // handleApiError.
            handleApiError(showToast, needReport, this)
        }
    // Fail keeps the server's code and message.
    return BaseResult.Fail(response.code, response.message)
}
