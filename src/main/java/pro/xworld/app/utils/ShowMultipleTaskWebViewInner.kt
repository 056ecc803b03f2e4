/*
 * Opens the prepared WebData's page through ClickWebPageHandler.openWebViewWithData.
 */
package pro.xworld.app.utils

import android.content.Context
import pro.xworld.app.net.bean.WebData

fun showMultipleTaskWebViewInner(context: Context, webData: WebData) {
    ClickWebPageHandler.openWebViewWithData(context, webData)
}
