/*
 * An activity with no UI of its own: it routes to one destination and finishes inside onCreate.
 * Each static builder attaches one payload extra (link, message or session id) along with the
 * notification id. onCreate checks the session id first and otherwise falls back to the link.
 */
package pro.xworld.app.notify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.wc.NotifySessionRequestActivity

/**
 * Opened by a tapped notification: takes the notification off the badge count, then shows the
 * wallet session request it tells of, or hands its link to the main screen ("exra.notic.link").
 */
class NotificationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The badge is updated before any routing, whatever the payload.
        NotificationSender.getInstance().updateBadge(this, null, false)
        val sessionId = intent.getStringExtra(EXTRA_SESSION_ID)
        if (sessionId != null) {
            startActivity(NotifySessionRequestActivity.createIntent(this, sessionId))
        } else {
            val msg = intent.getSerializableExtra(EXTRA_MSG) as? NoticMsg
            // An explicit link extra wins over the message's link. If the result is null or empty,
            // no extra is added and the main screen opens without one.
            val link = intent.getStringExtra(EXTRA_LINK) ?: msg?.link
            val main = Intent(this, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity. That instance then receives
            // the link through onNewIntent instead of being started fresh.
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (!link.isNullOrEmpty()) main.putExtra("exra.notic.link", link)
            startActivity(main)
        }
        finish()
    }

    companion object {
        private const val EXTRA_LINK = "notic_link"
        private const val EXTRA_MSG = "notic_msg"
        private const val EXTRA_SESSION_ID = "notic_session_id"

        /**
         * NEW_TASK is set so the intent can be started from a context that is not an activity.
         */
        private fun newIntent(context: Context, noticId: Int): Intent =
            Intent(context, NotificationActivity::class.java)
                .putExtra("notic_id", noticId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        @JvmStatic
        fun newIntentWithParam(context: Context, noticId: Int, url: String?): Intent =
            newIntent(context, noticId).putExtra(EXTRA_LINK, url)

        @JvmStatic
        fun newIntentWithMsg(context: Context, noticId: Int, msg: NoticMsg): Intent =
            newIntent(context, noticId).putExtra(EXTRA_MSG, msg)

        @JvmStatic
        fun newIntentWithSessionId(context: Context, noticId: Int, sessionTopic: String): Intent =
            newIntent(context, noticId).putExtra(EXTRA_SESSION_ID, sessionTopic)
    }
}
