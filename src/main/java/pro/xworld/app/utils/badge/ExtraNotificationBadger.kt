/*
 * Writes a badge count into one notification by calling a setter on an object stored inside it.
 */
package pro.xworld.app.utils.badge

import android.app.Notification

/**
 * Sets the badge count through the notification's "extraNotification" object via reflection.
 */
object ExtraNotificationBadger {

    fun applyBadgeCount(notification: Notification?, count: Int) {
        notification ?: return
        try {
            // A missing field or method, or a null inner object, throws into the catch below, and
            // the count is left unset.
            val field = notification.javaClass.getDeclaredField("extraNotification")
            val extraNotification = field[notification]
            val setMessageCount = extraNotification.javaClass.getDeclaredMethod("setMessageCount", Int::class.java)
            setMessageCount.invoke(extraNotification, count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
