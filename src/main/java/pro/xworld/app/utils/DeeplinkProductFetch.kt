package pro.xworld.app.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseResponse
import java.util.HashMap
import kotlin.coroutines.resume

suspend fun fetchDeeplinkProduct(params: HashMap<String, Any?>): BaseResponse<ProductDeeplink>? {
    // The callback is turned into a suspending return; cancelling the caller also cancels the
    // launched IO job.
    return suspendCancellableCoroutine { cont ->
        val job = CoroutineScope(Dispatchers.IO).launch {
            launchDeeplinkProductRequest(params) { result ->
                cont.resume(result)
            }
        }
        cont.invokeOnCancellation { job.cancel() }
    }
}
