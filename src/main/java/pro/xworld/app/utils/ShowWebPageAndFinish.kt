/*
 * Opens the web view, then finishes the context if needFinish is true and it is an Activity.
 */
package pro.xworld.app.utils

import android.app.Activity
import android.content.Context
import pro.xworld.app.net.bean.WebData

internal suspend fun showWebPageAndFinish(
    context: Context,
    method: String?,
    webData: WebData?,
    needFinish: Boolean
) {
    UrlUtils.openWebView(context, method, webData)
    if (needFinish) {
        if (context is Activity) {
            context.finish()
        }
    }
}
