/*
 * Defines a suspend lambda that builds a request body from the params and begin time, sends it
 * through the helper's repository, and copies the response fields into the fragment. Both the
 * success path and the non-cancellation failure path clear reportInFlight, set bitCompleted and
 * refresh the usage UI, and may show the guide and a notice.
 */
package pro.xworld.app.ui.main

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

import pro.xworld.usagewindow.usagereport.UsageReportHelper

// Uploads the usage report and applies the returned values to the fragment.
val reportUsageTask: suspend (
    helper: UsageReportHelper,
    params: HashMap<String, Any>,
    beginTime: Long,
    fragment: MainFragment,
    fetchInfo: Boolean
) -> Unit = { helper, params, beginTime, fragment, fetchInfo ->
    try {
        val body = helper.getUsageBody(params, beginTime)
        val res = helper.repository.reportUsage(body)
        // The flag is cleared before the result is checked, so a null or unsuccessful response
        // still releases it.
        fragment.reportInFlight = false
        if (res != null && res.isSuccess && res.data != null) {
            val data = res.data!!
            // Null response fields keep the fragment's current value, but a null speed resets
            // sparkSpeed to 0 and petAddition is copied as is.
            fragment.minerCycleSecs = data.minerCycleSecs ?: fragment.minerCycleSecs
            fragment.usageCount = data.remainBtcGifts ?: fragment.usageCount
            fragment.todayMintSecs = data.todayMintSecs ?: fragment.todayMintSecs
            fragment.petAddition = data.petAddition
            fragment.sparkSpeed = data.speed ?: 0
        }
        // This is false for a null response or any code other than 52003.
        fragment.bitCompleted = res != null && res.code == 52003
        fragment.triggerRefreshUsageUi(fetchInfo)
        if (fragment.usageCount > 0) {
            try {
                if (!fragment.usageBitShown) {
                    fragment.triggerShowUsageBitGuide()
                }
            } catch (_: Exception) {}
            fragment.activity?.refreshNotice()
        }
    } catch (e: CancellationException) {
        // The flag is cleared before the rethrow, which lets coroutine cancellation propagate.
        fragment.reportInFlight = false
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        Log.i("UsageReportHelper", "report-exception:${e.message}")
        fragment.reportInFlight = false
        // Other errors mark the bit as not completed, then refresh the UI as the success path
        // does.
        fragment.bitCompleted = false
        fragment.triggerRefreshUsageUi(fetchInfo)
        if (fragment.usageCount > 0) {
            try {
                if (!fragment.usageBitShown) {
                    fragment.triggerShowUsageBitGuide()
                }
            } catch (_: Exception) {}
            fragment.activity?.refreshNotice()
        }
    }
}
