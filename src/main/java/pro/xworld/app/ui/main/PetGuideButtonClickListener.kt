/*
 * On click, opens the petV2/guide page through ClickWebPageHandler with the fragment's activity as
 * host, then dismisses the dialog.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View

import pro.xworld.app.utils.ClickWebPageHandler

class PetGuideButtonClickListener(
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        ClickWebPageHandler.openPage(
            fragment.activity,
            "petV2/guide"
        )
        dialog.dismiss()
    }
}
