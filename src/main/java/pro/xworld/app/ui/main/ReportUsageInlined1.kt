/*
 * Sends a usage report built from params and beginTime through the helper's repository, then
 * copies any returned counters onto the given MainFragment. Success and failure both end the same
 * way: updateUsageCount(fetchInfo) runs, then onRefreshDone runs only when usage remains and none
 * is running.
 */
package pro.xworld.app.ui.main

import android.util.Log
import okhttp3.RequestBody
import pro.xworld.usagewindow.usagereport.UsageReportHelper

internal suspend inline fun UsageReportHelper.reportUsageInlined1(params: java.util.HashMap<String, Any>, beginTime:Long, fragment:MainFragment, fetchInfo:Boolean){
        try {
            val reportBody: RequestBody = this.getUsageBody(params,beginTime)
            val response = repository.reportUsage(reportBody)
            if (response != null && response.isSuccess()&& (response.data != null)) {
                val data = response.data
                // Each field with an elvis falls back to the fragment's current value, so a
                // partial response leaves that counter unchanged, while petAddition is assigned
                // without a fallback.
                fragment.minerCycleSecs = data!!.minerCycleSecs ?: fragment.minerCycleSecs
                fragment.usageCount = data.remainBtcGifts ?: fragment.usageCount
                fragment.todayMintSecs = data.todayMintSecs ?: fragment.todayMintSecs
                fragment.petAddition = data.petAddition
            }
            fragment.updateUsageCount(fetchInfo)
            if (fragment.usageCount > 0 && !fragment.usageRunning) {
                try {
                    // Errors from onRefreshDone are swallowed here so they do not reach the outer
                    // report-exception handler and trigger a second update.
                    fragment.onRefreshDone()
                } catch (_: Exception) {
                }
            }
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            // Rethrown so coroutine cancellation is not caught by the generic Exception handler
            // below.
            throw e
        } catch (e1: java.lang.Exception) {
            e1.printStackTrace()
            Log.i("UsageReportHelper","report-exception:" + e1.message)
            fragment.updateUsageCount(fetchInfo)
            if (fragment.usageCount > 0 && !fragment.usageRunning) {
                try {
                    fragment.onRefreshDone()
                } catch (_: Exception) {
                }
            }
        }
    }
