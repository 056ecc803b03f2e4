/*
 * Converts a raw string payload to a JSON body, sends it to a caller-chosen URL through
 * requestEncryptData under safeApiCall, and maps the result onto the callbacks.
 */
package pro.xworld.app.networld.global

import com.google.gson.JsonObject
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall

suspend fun GlobalRepository.loadEncryptData(
    param: String, onSuccess: (BaseResponse<JsonObject>) -> Unit , onError: () -> Unit, url: String
) {

    // The body is built here, so requestEncryptData receives a ready RequestBody.
    val reqParams = BaseRequest.toJsonBody(param,mediaType)

    safeApiCall({
        // The positional flags mean showToast is false and needReport is true.
        requestEncryptData(false,true,url, reqParams)
    }, "Error getting data").let {
        // Only Success forwards its response to onSuccess; Fail, Error and any other result call
        // onError.
        when (it) {
            is BaseResult.Success<BaseResponse<JsonObject>> -> {
                val successMessage = "getEncryptData success: ${it.data.code}"
                onSuccess(it.data)
            }
            is BaseResult.Fail -> {
                onError()
            }

            is BaseResult.Error -> {
                onError() }

            else -> {
                onError.invoke()
            }
        }
    }
}
