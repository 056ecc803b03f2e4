/*
 * Top-level helpers for the product and web page routes: Uri query readers that pass the work to
 * UrlUtils2, and steps that open a page and then finish the caller when needFinish is set. The
 * finish happens only when the context is an Activity; any other context is used only to open the
 * page.
 */
package pro.xworld.app.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.bean.WebData
import widget.LoadingDialog

// The main-thread steps of the product and web page routes (ClickWebPageHandler.checkRoute*).

fun getQueryString(uri: Uri, key: String, defaultValue: String?) = UrlUtils2.getQueryString(uri, key, defaultValue)

/**
 * Without a distinct JVM name, this extension and the top-level getQueryString would both compile
 * to getQueryString(Uri, String, String) in the same class and clash.
 */
@JvmName("uriQueryString")
fun Uri.getQueryString(key: String, defaultValue: String?) = UrlUtils2.getQueryString(this, key, defaultValue)

fun Uri.getQueryInt(key: String, defaultValue: Int): Int = UrlUtils2.getQueryInt(this, key, defaultValue)

/** Opens the product's detail page, then finishes the calling activity when asked. */
internal fun openDetailPage(context: Context, link: String?, needFinish: Boolean) {
    ClickWebPageHandler.openWebView(context, link)
    // The page opens before the finish, so the new screen is started from an activity that is
    // still alive.
    if (needFinish && context is Activity) context.finish()
}

internal fun openProductDeeplink(context: Context, deeplink: ProductDeeplink, productId: String, needFinish: Boolean) =
    finishProductRoute(context, deeplink, productId, needFinish)

internal fun openFetchedProductDeeplink(context: Context, deeplink: ProductDeeplink, productId: String, needFinish: Boolean) =
    finishProductRouteAfterDialog(context, deeplink, productId, needFinish)

internal fun hideLoadingDialog(dialog: LoadingDialog?) = dismissRouteDialog(dialog)

internal fun checkRouteWebPageInner(context: Context, type: String?, webData: WebData, needFinish: Boolean) {
    UrlUtils.openWebView(context, type, webData)
    if (needFinish && context is Activity) context.finish()
}
