/*
 * Dialog button handler that restarts login for the provider named by type, tagging each start
 * with a reclick source.
 */
package pro.xworld.app.ui.login

import android.content.DialogInterface

internal class ReclickLoginListener(
    private val type: String,
    private val activity: LoginActivity,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Only the six listed names start a login; any other type leaves the click with no effect.
        when (type) {
            "telegram" -> activity.startTelegramLogin("reclick_telegram_login")
            "twitter" -> activity.startTwitterLogin("reclick_twitter_login")
            "vk" -> activity.startVkLogin("reclick_vk_login")
            "ok" -> activity.startOkLogin("reclick_ok_login")
            "google" -> activity.startGoogleLogin("reclick_google_login")
            "facebook" -> activity.startFacebookLogin("reclick_facebook_login")
        }
    }
}
