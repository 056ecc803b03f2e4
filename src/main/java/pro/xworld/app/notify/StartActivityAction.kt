/*
 * Serves as the floating view's click callback, starting NotificationActivity with the product URL
 * and id 0 from the captured activity, and does nothing when no activity was captured.
 */
package pro.xworld.app.notify

import android.app.Activity
import android.content.Context

class StartActivityAction(
    private val activity: Activity?,
    private val context: Context,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        if (activity != null) {
            val intent = NotificationActivity.newIntentWithParam(context, 0, url)
            activity.startActivity(intent)
        }
    }

}
