/*
 * Reports whether notifications are enabled, gated by a timestamp kept in the normal store so it
 * runs again only after that deadline passes.
 */
package pro.xworld.app.ui.main

import pro.xworld.app.WorldApplication
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.NotificationUtils
import pro.xworld.app.utils.StorageProvider

internal fun MainActivity.reportNotification() {
    val spProvider = StorageProvider

    val seq = spProvider.getNormalStore().getLong("report_notification_day")
    val now = System.currentTimeMillis()
    // Zero or negative means no deadline saved yet; otherwise report once now exceeds it, e.g.
    // saved 1000 and now 1001 reports.
    if (seq <= 0 || now > seq) {
        // The new deadline is saved before reporting, so later calls before it skip the report.
        spProvider.getNormalStore().putLong("report_notification_day", AppUtils.nextMidnightMillis())
        val hasPer = NotificationUtils.areNotificationsEnabled(WorldApplication.getInstance())
        SAUtils.reportStatus("success", "notification", "main", "has_notify_per:$hasPer", 0L)
    }
}
