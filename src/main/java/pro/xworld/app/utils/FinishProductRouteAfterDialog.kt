/*
 * Routes to the product page, then may close the calling screen.
 */
package pro.xworld.app.utils

import android.app.Activity
import android.content.Context
import pro.xworld.app.net.bean.ProductDeeplink

/**
 * Same as [finishProductRoute]; used on the dialog path.
 */
fun finishProductRouteAfterDialog(context: Context, data: ProductDeeplink, productId: String, needFinish: Boolean) {
    ClickWebPageHandler.routeToProductPage(context, data, productId)
    // The context is finished only after routing starts, and only when needFinish is set and the
    // context is an Activity.
    if (needFinish && context is Activity) {
        context.finish()
    }
}
