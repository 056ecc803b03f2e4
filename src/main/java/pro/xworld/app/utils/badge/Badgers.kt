/*
 * Sets the app icon's unread count on launchers that accept it through a content-provider call or
 * a broadcast. Each setter sends the package name, the launch activity class from launcherClass
 * and the count, so the three objects differ only in how they deliver it.
 */
package pro.xworld.app.utils.badge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * This is the component class of the package's launch intent. It is null when the package manager
 * gives no launch intent, and then null is sent as the class.
 */
private fun launcherClass(context: Context): String? =
    context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className

/** Huawei and Honor launchers: the count is handed to the launcher's badge provider. */
object ContextBadger {
    fun setBadgeCount(context: Context, count: Int) {
        val extras = Bundle()
        extras.putString("package", context.packageName)
        extras.putString("class", launcherClass(context))
        extras.putInt("badgenumber", count)
        // A launcher without this provider makes the call throw. The exception is only printed, so
        // the caller carries on either way.
        try {
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extras
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/** Samsung and LG launchers: the BADGE_COUNT_UPDATE broadcast. */
object LauncherBadger {
    fun setBadgeCount(context: Context, count: Int) {
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", count)
        intent.putExtra("badge_count_package_name", context.packageName)
        intent.putExtra("badge_count_class_name", launcherClass(context))
        // The broadcast is fire-and-forget: nothing here checks whether any receiver handled it.
        context.sendBroadcast(intent)
    }
}

/** Sony launcher: its UPDATE_BADGE broadcast; a count of 0 hides the badge. */
object AppIconBadger {
    fun setBadgeCount(context: Context, count: Int) {
        val intent = Intent("com.sonyericsson.home.action.UPDATE_BADGE")
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClass(context))
        // A count of 0 or below turns the badge off. The message text is still sent, for example
        // "0".
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0)
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", count.toString())
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.packageName)
        context.sendBroadcast(intent)
    }
}
