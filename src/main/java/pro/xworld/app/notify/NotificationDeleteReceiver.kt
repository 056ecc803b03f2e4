package pro.xworld.app.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** A posted notification was swiped away: it leaves the app icon badge count. */
class NotificationDeleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotificationSender.getInstance().updateBadge(context, null, false)
    }
}
