/*
 * Resolves a link into a product deeplink with a network call capped at 15 seconds, caches the
 * result, reports the product open, then hands the deeplink to the main thread to be opened. The
 * loading dialog is hidden on the main thread whether the call succeeds or fails, and on failure
 * an Activity context is finished when needFinish is set.
 */
package pro.xworld.app.utils

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import widget.LoadingDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.networld.global.GlobalNetHelper

internal suspend fun fetchProductDeeplink(
    link: String,
    needFinish: Boolean,
    context: Context,
    productId: String,
    source: String?,
    dialog: LoadingDialog?
) {
    try {
        val map: MutableMap<String, String> = HashMap()
        // The link is sent Base64-encoded under the key "link".
        val str: String = AppUtils.base64Encode(link)
        map["link"] = str
        // If the call takes longer than 15000 ms it throws TimeoutCancellationException, which the
        // catch below handles.
        val baseResponse: BaseResponse<ProductDeeplink>? = withTimeout(15000) {
            fetchDeeplinkProduct(HashMap<String, Any?>(map))
        }
        CoroutineScope(Dispatchers.Main).launch {
            hideLoadingDialog(dialog)
        }
        val deeplink: ProductDeeplink? = baseResponse?.data
        // A null response and a response with null data both end here, with the dialog already
        // scheduled to hide.
        if (deeplink == null) {
            if (needFinish) {
                if (context is Activity) {
                    context.finish()
                }
            }
            return
        }
        deeplink.link = ClickWebPageHandler.mergeLinkParams(
            link, deeplink.link, "id", "target", "target_data"
        )
        // Cache the fetched deeplink (Base64 JSON) under its product id
        val headers: MutableMap<String, String> =
            InfoHelper.instance.extraHeaders
        val dataStr: String =
            AppUtils.base64Encode(Gson().toJson(deeplink))
        headers[productId] = dataStr
        if (productId.isNotEmpty()) {
            GlobalNetHelper.reportUserOpenProduct(productId, source ?: "")
        }
        CoroutineScope(Dispatchers.Main).launch {
            openFetchedProductDeeplink(context, deeplink, productId, needFinish)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        CoroutineScope(Dispatchers.Main).launch {
            hideLoadingDialog(dialog)
            if (needFinish && context is Activity) {
                context.finish()
            }
        }
        // Other cancellations are rethrown so that cancelling the caller still propagates.
        // Timeouts stop here, after the dialog and Activity cleanup.
        if (e is CancellationException && e !is TimeoutCancellationException) {
            throw e
        }
    }
}
