package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

// Fetches the login data and wraps it as a success or, after error handling, a failure.
internal fun sudGameLoginCall(
    showToast: Boolean,
    needReport: Boolean,
    repository: GlobalRepository
): suspend () -> BaseResult<BaseResponse<SudGame>> = {
    val response = repository.plainApi.openUidLogin()
    if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // Error handling runs before Fail is built, so its side effects happen before the caller
        // sees the result.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
