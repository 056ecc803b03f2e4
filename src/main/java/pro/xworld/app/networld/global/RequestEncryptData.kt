/*
 * Sends reqParams to the given url through secureApi and wraps the JSON-object response in
 * BaseResult.Success, after passing any unsuccessful response to handleApiError.
 */
package pro.xworld.app.networld.global

import com.google.gson.JsonObject
import okhttp3.RequestBody
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun GlobalRepository.requestEncryptData(
    showToast: Boolean,
    needReport: Boolean,
    url: String, reqParams: RequestBody
): BaseResult<BaseResponse<JsonObject>> {

    val response = secureApi.postToUrl(url,reqParams)

    return when {
        response.isSuccess() -> BaseResult.Success(response)
        else -> {
            // Error handling runs first, and the same response is then returned, so its status
            // stays readable by the caller.
            handleApiError(showToast, needReport, response)
            BaseResult.Success(response)
        }
    }

}
