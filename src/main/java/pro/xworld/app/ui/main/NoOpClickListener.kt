/*
 * Provides a shared click listener that ignores every click it receives.
 */
package pro.xworld.app.ui.main

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
