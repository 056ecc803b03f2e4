/*
 * Shows a loading dialog unless the activity is to be finished, then passes it to a background
 * deeplink lookup.
 */
package pro.xworld.app.utils

import android.content.Context
import widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun checkRouteProductPageFallback(
    needFinish: Boolean,
    context: Context,
    link: String?,
    productId: String,
    source: String?
) {
    var dialog: LoadingDialog? = null
    if (!needFinish) {
        dialog = LoadingDialog(context)
        dialog.show()
    }
    val finalDialog: LoadingDialog? = dialog
    // launch returns at once, so this function ends before the lookup finishes.
    CoroutineScope(Dispatchers.Default).launch {
        fetchProductDeeplink(
            link!!, needFinish, context, productId, source, finalDialog
        )
    }
}
