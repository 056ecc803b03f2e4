/*
 * Closes its dialog, then opens the home link with tab=nft using the activity held by the
 * IntroduceAnimator.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import pro.xworld.app.utils.UrlUtils

class NftDialogClickListener(
    private val dialog: Dialog,
    private val nftTab: IntroduceAnimator
) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
        UrlUtils.openUrl(nftTab.activity, "xworld://home?tab=nft")
    }

}
