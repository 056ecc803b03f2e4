/*
 * Chooses one badge strategy for the device ROM and forwards badge updates to it. The constructor
 * runs four DeviceRomChecker tests in a fixed order and keeps the first strategy that matches.
 * Later tests are then skipped. updateBadgeCount passes the context, notification and count
 * straight to the chosen strategy.
 */
package pro.xworld.app.utils.badge

import android.app.Notification
import android.content.Context
import pro.xworld.app.utils.DeviceRomChecker

class BadgeNumberCompat {
    @JvmField
    var strategy: BadgeStrategy? = null

    init {
        when {
            DeviceRomChecker.isContextBadgeRom() -> strategy = ContextBadgeStrategy()
            DeviceRomChecker.isNotificationBadgeRom() -> strategy = NotificationBadgeStrategy()
            DeviceRomChecker.isLauncherBadgeRom() -> strategy = LauncherBadgeStrategy()
            DeviceRomChecker.isExtraNotificationBadgeRom() -> strategy = ExtraNotificationBadgeStrategy()
        }
    }

    /**
     * 更新桌面上 App 的 Badge 角标
     *
     * @param context      context
     * @param notification 通知对象
     * @param badgeNum     当前 Badge 角标
     */
    fun updateBadgeCount(context: Context, notification: Notification?, badgeNum: Int) {
        // With no strategy this does nothing, so the count is dropped without error.
        strategy?.updateBadge(context, notification, badgeNum)
    }

    class ContextBadgeStrategy : BadgeStrategy {
        override fun updateBadge(context: Context, notification: Notification?, badgeNum: Int) {
            ContextBadger.setBadgeCount(context, badgeNum)
        }
    }

    class NotificationBadgeStrategy : BadgeStrategy {
        override fun updateBadge(context: Context, notification: Notification?, badgeNum: Int) {
            LauncherBadger.setBadgeCount(context, badgeNum)
        }
    }

    class LauncherBadgeStrategy : BadgeStrategy {
        override fun updateBadge(context: Context, notification: Notification?, badgeNum: Int) {
            AppIconBadger.setBadgeCount(context, badgeNum)
        }
    }

    class ExtraNotificationBadgeStrategy : BadgeStrategy {
        override fun updateBadge(context: Context, notification: Notification?, badgeNum: Int) {
            ExtraNotificationBadger.applyBadgeCount(notification, badgeNum)
        }
    }

    companion object {
        /**
         * Built on first access, so the shared instance runs the ROM tests once. Calling the
         * constructor directly runs them again.
         */
        val instance: BadgeNumberCompat by lazy { BadgeNumberCompat() }
    }

}
