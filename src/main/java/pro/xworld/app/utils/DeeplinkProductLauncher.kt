/*
 * Runs the safe deeplink product fetch on the global repository's dispatcher and hands the outcome
 * to a callback.
 */
package pro.xworld.app.utils

import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.networld.global.GlobalNetHelper
import java.util.HashMap

internal suspend fun launchDeeplinkProductRequest(
    params: HashMap<String, Any?>,
    cb: (BaseResponse<ProductDeeplink>?) -> Unit
) {
    val repository = GlobalNetHelper.repository
    // The fetch runs on the repository's own dispatcher, not the IO scope that called it.
    withContext(repository.dispatcher) {
        fetchDeeplinkProductSafely(repository, params, cb)
    }
}
