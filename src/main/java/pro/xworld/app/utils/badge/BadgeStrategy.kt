/*
 * Shared contract that each badge strategy implements to apply a count.
 */
package pro.xworld.app.utils.badge

import android.app.Notification
import android.content.Context

interface BadgeStrategy {
    fun updateBadge(context: Context, notification: Notification?, badgeNum: Int)
}
