/*
 * Posts an encrypted request body to a caller-chosen URL through the secure API and wraps the
 * response as a BaseResult.
 */
package pro.xworld.app.networld.global

import com.google.gson.JsonObject
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

private suspend fun GlobalRepository.getEncryptDataRequest(
    showToast: Boolean,
    needReport: Boolean,
    url: String,
    requestBody: RequestBody
): BaseResult<BaseResponse<JsonObject>> {
    val response = secureApi.postToUrl(url, requestBody)

    // Non-success responses first go through handleApiError with the caller's toast and report
    // flags.
    if (!response.isSuccess()) handleApiError(showToast, needReport, response)

    return BaseResult.Success(response)
}
