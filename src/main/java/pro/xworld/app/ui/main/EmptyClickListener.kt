/*
 * Click listener that ignores every click it receives.
 */
package pro.xworld.app.ui.main

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
