/*
 * Callback for WorkInfo updates: when the work has succeeded and its output sets check to true, it
 * reports a check event and exits the app unless both Google and Facebook links are set.
 */
package pro.xworld.app.ui.main

import androidx.work.Data
import androidx.work.WorkInfo
import pro.xworld.app.WorldApplication
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.utils.InfoHelper

internal object MainActivityStartWorker1 : (WorkInfo?) -> Unit {
    override fun invoke(wi: WorkInfo?) {
        if (wi == null) return

        // Any state other than SUCCEEDED is ignored.
        if (wi.state === WorkInfo.State.SUCCEEDED) {
            val ouput: Data = wi.outputData
            // A missing check key reads as false, so nothing happens.
            val check: Boolean = ouput.getBoolean("check", false)

            if (check) {
                val ih = InfoHelper.instance
                // Either link missing is enough to report and exit.
                if (!ih.isGoogleLinked || !ih.isFacebookLinked) {
                    SAUtils.reportModuleItemView(
                        "check",
                        "sig_sh",
                        "main"
                    )
                    // Exit comes after the report call.
                    WorldApplication.getInstance()
                        .exitApp()
                }
            }
        }
    }
}
