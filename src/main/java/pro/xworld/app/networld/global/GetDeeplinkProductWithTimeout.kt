/*
 * Fetches the product for a deeplink by sending the Base64-encoded link to doGetDeeplinkProduct
 * under a time limit, and passes the response, or null on timeout, to onResult.
 */
package pro.xworld.app.networld.global

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.cancellation.CancellationException
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.utils.AppUtils

public suspend inline fun getDeeplinkProduct(link: String, crossinline onResult: (BaseResponse<ProductDeeplink>?) -> Unit) {
    try {
        val params = HashMap<String, Any>().apply {
            put("link", AppUtils.base64Encode(link))
        }
        val timeout = 15000L
        // If the request takes longer than 15000 ms, the timeout exception is caught below and
        // onResult is called with null.
        val response = withTimeout(timeout) {
            doGetDeeplinkProduct(params)
        }
        onResult(response)
    } catch (e: TimeoutCancellationException) {
        e.printStackTrace()
        onResult(null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Other failures are only logged, and onResult is not called.
        e.printStackTrace()
    }
}
