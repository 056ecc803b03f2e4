/*
 * On click, opens the app's home URL with tab set to nft through the fragment's activity, then
 * dismisses the dialog.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View

import pro.xworld.app.utils.UrlUtils

class NftHomeClickListener(
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        UrlUtils.openUrl(fragment.activity, "xworld://home?tab=nft")
        dialog.dismiss()
    }
}
