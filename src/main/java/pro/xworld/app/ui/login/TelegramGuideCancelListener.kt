/*
 * Cancel button handler for the Telegram guide dialog: reports the click against the guide's page
 * and dismisses the dialog if present.
 */
package pro.xworld.app.ui.login

import android.view.View
import android.view.View.OnClickListener
import pro.xworld.app.notify.SAUtils

internal class TelegramGuideCancelListener(
    private val guide: BoldTipHelper,
) : OnClickListener {
    override fun onClick(v: View) {
        SAUtils.reportClick(guide.page, "telegram_guide_dialog", "cancel")
        guide.dialog?.dismiss()
    }
}
