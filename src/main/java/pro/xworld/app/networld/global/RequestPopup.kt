/*
 * Fetches popup data from plainApi with reqParams and returns Success holding the whole response,
 * or Fail holding only its code and message.
 */
package pro.xworld.app.networld.global

import okhttp3.RequestBody
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun GlobalRepository.requestPopup(
    showToast: Boolean,
    needReport: Boolean,
    reqParams: RequestBody
): BaseResult<BaseResponse<PopBean>> {

    val response = plainApi.getPopup(reqParams)

    return when {
        response.isSuccess() -> BaseResult.Success(response)
        else -> {
            // The two flags pass through unchanged, and error handling finishes before Fail is
            // built.
            handleApiError(showToast, needReport, response)
            BaseResult.Fail(response.code, response.message)
        }
    }

}
