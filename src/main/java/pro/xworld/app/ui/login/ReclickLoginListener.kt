package pro.xworld.app.ui.login

import android.content.DialogInterface

internal class ReclickLoginListener(
    private val type: String,
    private val activity: LoginActivity,
) : DialogInterface.OnClickListener {
    /**
     * Restarts login for the provider named by type; an unknown type does nothing.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        when (type) {
            "telegram" -> LoginActivity.onTelegramLoginStart(activity, "reclick_telegram_login")
            "twitter" -> LoginActivity.onTwitterLoginStart(activity, "reclick_twitter_login")
            "vk" -> LoginActivity.onVkLoginStart(activity, "reclick_vk_login")
            "ok" -> LoginActivity.onOkLoginStart(activity, "reclick_ok_login")
            "google" -> LoginActivity.onGoogleLoginStart(activity, "reclick_google_login")
            "facebook" -> LoginActivity.onFacebookLoginClick(activity, "reclick_facebook_login")
        }
    }
}
