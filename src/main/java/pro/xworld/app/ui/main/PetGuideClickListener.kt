/*
 * Click handler that opens the petV2/guide page with the fragment's activity as host, then closes
 * the dialog it was given.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View

import pro.xworld.app.utils.ClickWebPageHandler

class PetGuideClickListener(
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
