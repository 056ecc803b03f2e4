/*
 * Turns getDeeplinkProduct into a suspend call: the caller stays suspended until the continuation
 * handed to it is resumed, while the work runs on the Default dispatcher.
 */
package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseResponse

suspend fun doGetDeeplinkProduct(hashMap: HashMap<String, Any>): BaseResponse<ProductDeeplink>? {
    return suspendCancellableCoroutine { continuation ->
        // 使用协程作用域启动协程
        val job = CoroutineScope(Dispatchers.Default)
            .launch {
                getDeeplinkProduct(hashMap, continuation)
            }
        // Cancelling the caller also cancels the launched job.
        continuation.invokeOnCancellation { job.cancel() }
    }
}
