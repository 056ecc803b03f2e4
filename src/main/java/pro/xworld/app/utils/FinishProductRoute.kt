package pro.xworld.app.utils

import android.app.Activity
import android.content.Context
import pro.xworld.app.net.bean.ProductDeeplink

/**
 * Routes to the product page and, if [needFinish] is set, finishes [context] when it is an [Activity].
 */
fun finishProductRoute(context: Context, data: ProductDeeplink, productId: String, needFinish: Boolean) {
    ClickWebPageHandler.routeToProductPage(context, data, productId)
    // Finishing comes after routing, so the product page is launched before this screen closes; a
    // non-Activity context is left open.
    if (needFinish && context is Activity) {
        context.finish()
    }
}
