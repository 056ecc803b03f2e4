/*
 * Hands null to the callback, the failure counterpart of notifyEncryptDataResult's non-null
 * response.
 */
package pro.xworld.app.networld.global

import com.google.gson.JsonObject
import pro.xworld.app.net.normal.BaseResponse

/**
 * 以空结果回调加密数据请求
 */
private inline fun notifyEncryptDataFailure(crossinline onResult: (BaseResponse<JsonObject>?) -> Unit) {
    onResult(null)
}
