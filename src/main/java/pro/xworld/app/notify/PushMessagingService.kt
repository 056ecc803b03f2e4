package pro.xworld.app.notify

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import api.ApiRequests
import pro.xworld.app.UserPrefs

/**
 * The app's push service: a pushed message (its data keys are those of [NoticMsg]; a notification
 * payload fills a missing title and text) becomes a system notification through
 * [NotificationSender]; a new registration token is sent to the push host for a signed-in user.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = HashMap<String, String>(message.data)
        message.notification?.let { n ->
            n.title?.let { data.putIfAbsent("title", it) }
            n.body?.let { data.putIfAbsent("text", it) }
        }
        message.messageId?.let { data.putIfAbsent("msgId", it) }
        val gson = Gson()
        val msg = gson.fromJson(gson.toJsonTree(data), NoticMsg::class.java)
        NotificationSender.getInstance().sendWithRemoteIcon(applicationContext, msg)
    }

    override fun onNewToken(token: String) {
        if (UserPrefs.getInstance(applicationContext).userId > 0) ApiRequests.sendPushId(token, null)
    }
}
