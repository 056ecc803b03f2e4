/*
 * Finishes the context only when needFinish is true and it is an Activity.
 */
package pro.xworld.app.utils

import android.app.Activity
import android.content.Context

internal suspend fun finishIfNeeded(
    needFinish: Boolean,
    context: Context?
) {
    if (needFinish) {
        if (context is Activity) {
            context.finish()
        }
    }
}
