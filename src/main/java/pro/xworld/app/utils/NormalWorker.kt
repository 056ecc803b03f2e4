/*
 * WorkManager worker that runs only when "check_qm" is set in normalStore, reporting an event and
 * exiting the app when CheckHelper.isSignatureInList returns false. The "check" output tells
 * whether the check ran.
 */
package pro.xworld.app.utils

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.WorldApplication
import pro.xworld.app.notify.SAUtils

class NormalWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        try {
            if (!StorageProvider.normalStore.getBoolean("check_qm", false)) {
                return Result.success(workDataOf("check" to false))
            }
            if (!CheckHelper.isSignatureInList(applicationContext)) {
                SAUtils.reportModuleItemView("check", "sig_sh", "work")
                // exitApp runs in a separate main-thread coroutine, so doWork returns before the
                // exit.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        WorldApplication.getInstance().exitApp()
                    } catch (ignored: Exception) {
                    }
                }
            }
            return Result.success(workDataOf("check" to true))
        } catch (e: Exception) {
            // Errors also return success, so WorkManager does not retry; "check" is false.
            return Result.success(workDataOf("check" to false))
        }
    }
}
