/*
 * Forwards a non-null response to the callback; notifyEncryptDataFailure covers the null case.
 */
package pro.xworld.app.networld.global

import com.google.gson.JsonObject
import pro.xworld.app.net.normal.BaseResponse

/**
 * 回调加密数据请求的响应
 */
private inline fun notifyEncryptDataResult(
    crossinline onResult: (BaseResponse<JsonObject>) -> Unit, response: BaseResponse<JsonObject>
) {
    onResult(response)
}
