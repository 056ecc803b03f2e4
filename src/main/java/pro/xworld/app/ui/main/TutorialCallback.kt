/*
 * Callbacks for a tutorial: completion, and clicks on its views.
 */
package pro.xworld.app.ui.main

import android.view.View

interface TutorialCallback {

    fun onFinish()
    fun onViewClicked(view: View?)
}
