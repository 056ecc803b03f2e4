/*
 * Restart button handler that starts Telegram login from the guide and reports the click; the
 * guide dialog is left open.
 */
package pro.xworld.app.ui.login

import android.view.View
import android.view.View.OnClickListener
import pro.xworld.app.notify.SAUtils

internal class TelegramGuideRestartListener(
    private val guide: BoldTipHelper,
    private val activity: LoginActivity,
) : OnClickListener {
    override fun onClick(v: View) {
        activity.startTelegramLogin("guide_telegram_login")
        SAUtils.reportClick(guide.page, "telegram_guide_dialog", "restart")
    }
}
