package pro.xworld.app.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** Whether the user lets the app post notifications. */
object NotificationUtils {

    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    @JvmStatic
    fun isEnabled(context: Context): Boolean = areNotificationsEnabled(context)

    /** 1 when notifications are allowed, 0 when not. */
    @JvmStatic
    fun getStatus(context: Context): Int = if (areNotificationsEnabled(context)) 1 else 0
}

fun Context.canNotify(): Boolean = NotificationUtils.areNotificationsEnabled(this)
