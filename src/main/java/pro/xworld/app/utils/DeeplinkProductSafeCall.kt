/*
 * Runs the deeplink request through safeApiCall and reduces the outcome to a nullable response
 * passed to a callback.
 */
package pro.xworld.app.utils

import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.app.networld.global.GlobalRepository
import java.util.HashMap

internal suspend fun fetchDeeplinkProductSafely(
    repository: GlobalRepository,
    param: HashMap<String, Any?>,
    cb: (BaseResponse<ProductDeeplink>?) -> Unit
) {
    val result = safeApiCall({ requestDeeplinkProduct(repository, param) }, "Error getting data")
    if (result is BaseResult.Success) {
        cb(result.data)
    } else {
        // Any result other than Success, including Fail, reaches the callback as null, so the
        // failure code and message are dropped.
        cb(null)
    }
}
