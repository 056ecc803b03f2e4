/*
 * Routes a product link by its query parameters; an id is required and target, read with "direct"
 * as fallback, picks the path. Target detail opens a detail page at a deeplink URL built from the
 * id. Target direct opens a fullscreen web view for an explicit url; otherwise it opens a Base64
 * JSON deeplink from target_data or the per-product cache, and failing both fetches one remotely.
 */
package pro.xworld.app.utils

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.bean.WebData
import pro.xworld.app.networld.global.GlobalNetHelper

internal suspend fun checkRouteProductPageTask(
    context: Context?,
    link: String?,
    source: String?,
    needFinish: Boolean,
) {
    try {
        // A null context or empty link returns without finishing the activity, even if needFinish
        // is true.
        if (context == null) {
            return
        }
        if (link == null || link.isEmpty()) {
            return
        }
        val uri: Uri = Uri.parse(link)
        val productId: String = getQueryString(uri, "id", "")
        if (productId.isEmpty()) {
            return
        }
        val target: String = getQueryString(uri, "target", "direct")
        // Matching ignores case; a target other than detail or direct falls through and opens
        // nothing.
        if ("detail".equals(target, ignoreCase = true)) {
            val fetchedLink: String? =
                ClickWebPageHandler.mergeLinkParams(
                    link,
                    ClickWebPageHandler.buildDeeplinkUrl(
                        productId.toLongOrNull(),
                        "deeplink"
                    ),
                    "id",
                    "target"
                )
            CoroutineScope(Dispatchers.Main).launch {
                openDetailPage(context, fetchedLink, needFinish)
            }
        }
        if ("direct".equals(target, ignoreCase = true)) {
            val fetchedLink: String? = getQueryString(uri, "url", "")
            if (!fetchedLink.isNullOrEmpty()) {
                val title: String? = getQueryString(uri, "title", null)
                val subMethod: String? = getQueryString(uri, "sub_method", null)
                val data = WebData()
                data.url = fetchedLink
                data.multipleTasks = 1
                data.fullscreen = true
                data.title = title
                data.gameName = title
                data.gamePid = productId
                // Only a minigame sub_method marks the page as an inner mini game and sets a
                // numeric productId; a non-numeric id becomes 0.
                if ("minigame".equals(subMethod, ignoreCase = true)) {
                    data.innerMiniGame = true
                    val longValue: Long = productId.toLongOrNull() ?: 0L
                    data.productId = longValue
                }
                UrlUtils.openWebView(context, "webview", data)
                return
            }
            // Fall back to a deeplink cached earlier for this product
            var targetData: String = getQueryString(uri, "target_data", "")
            if (targetData.isEmpty()) {
                val headers: MutableMap<String, String> =
                    InfoHelper.instance.extraHeaders
                // fetchProductDeeplink fills this map with Base64 JSON after each successful
                // remote lookup, keyed by product id.
                if (headers.containsKey(productId)) {
                    targetData = headers[productId]!!
                }
            }
            if (targetData.isNotEmpty()) {
                // A failed decode or malformed JSON throws into the catch below, which finishes
                // the activity when needFinish is set.
                val targetDataStr: String =
                    AppUtils.base64Decode(targetData)!!
                val type: Type =
                    object : TypeToken<ProductDeeplink?>() {}.type
                val fetchedDeeplink: ProductDeeplink = Gson().fromJson(targetDataStr, type);
                // These are the same merge arguments as in fetchProductDeeplink, so cached and
                // freshly fetched deeplinks get the same link.
                fetchedDeeplink.link = ClickWebPageHandler.mergeLinkParams(
                    link, fetchedDeeplink.link, "id", "target", "target_data"
                )
                if (productId.isNotEmpty()) {
                    GlobalNetHelper.reportUserOpenProduct(productId, source ?: "")
                }
                CoroutineScope(Dispatchers.Main).launch {
                    openProductDeeplink(
                        context, fetchedDeeplink, productId, needFinish
                    )
                }
                return
            }
            CoroutineScope(Dispatchers.Main).launch {
                checkRouteProductPageFallback(
                    needFinish, context, link, productId, source
                )
            }
        }
    } catch (e: Exception) {
        // Only exceptions thrown before a launch reach here; the activity is then finished if
        // requested.
        e.printStackTrace()
        CoroutineScope(Dispatchers.Main).launch {
            finishIfNeeded(needFinish, context)
        }
    }
}
