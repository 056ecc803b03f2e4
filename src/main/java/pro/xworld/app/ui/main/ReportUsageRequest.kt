/*
 * Sends a usage report built from params and beginTime through the helper's repository, copies the
 * returned figures onto the MainFragment, then runs a shared finishing step. The fragment's
 * reporting flag is cleared on every exit path. finishUsageReport runs after success or an
 * ordinary exception, but not after cancellation.
 */
package pro.xworld.app.ui.main

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.RequestBody
import pro.xworld.app.net.bean.ReportUsage
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.usagewindow.usagereport.UsageReportHelper

/**
 * 上报使用记录并根据返回结果更新首页状态
 */
 internal suspend fun UsageReportHelper.reportUsageRequest(params: HashMap<String, Any>, beginTime:Long,fragment:MainFragment, fetchInfo :Boolean) {
    try {
        val body: RequestBody = this.getUsageBody(params, beginTime)

        val rsp : BaseResponse<ReportUsage>? = repository.reportUsage(body)
        // Cleared before parsing, so a null or failed response still releases the flag.
        fragment.reporting = false

        rsp?.let { response ->
            if (response.isSuccess && response.data != null) {
                response.data?.let { data ->
                    data.minerCycleSecs?.let { fragment.minerCycleSecs = it }
                    data.remainBtcGifts?.let { fragment.usageCount = it }
                    data.todayMintSecs?.let { fragment.todayMintSecs = it }
                    fragment.petAddition = data.petAddition
                    // Null fields above keep their old values, but petAddition is always
                    // overwritten and a missing speed becomes 0.
                    fragment.spriteSpeed = data.speed ?: 0
                }
            }

            if(response.code == 52003) {
                fragment.bitComplete = true
                // If remainBtcGifts is 3, usageCount becomes 3; if it is absent, usageCount stays
                // unchanged.
                fragment.usageCount = response.data?.remainBtcGifts?: fragment.usageCount
            }
        }

        // 成功处理完成，调用finishUsageReport
        finishUsageReport(fragment,fetchInfo)
    } catch (e: CancellationException) {
        fragment.reporting = false
        // Rethrown so cancellation reaches the caller.
        throw e
    } catch (e: Exception) {
        // 打印异常信息
        e.printStackTrace()
        Log.i("UsageReportHelper", "report-exception:${e.message}")
        fragment.reporting = false

        // 异常处理，也调用finishUsageReport
        finishUsageReport(fragment,fetchInfo)
    }
}

/**
 * 上报结束后的处理
 */
private fun finishUsageReport(fragment: MainFragment, fetchInfo : Boolean) {
    // Runs whatever usageCount is, before the guide and notice steps.
    fragment.callUpdateUsage(fetchInfo)

    // 显示挖矿指南（根据当前挖矿资源判断）
    if (fragment.usageCount > 0) {
        try {
            // 检查并显示挖矿指南
            fun checkAndShowBitGuide(showed: Boolean) {
                if (!showed && !fragment.bitGuideShown) {
                    fragment.callMaybeShowBit()
                }
            }
            // Because bitGuideShown is passed in, callMaybeShowBit runs only while it is false.
            // Exceptions from the check are swallowed.
            checkAndShowBitGuide(fragment.bitGuideShown)
        } catch (_: Exception) {
            // noop
        }

        // 刷新消息通知
        fragment.activity?.refreshNotice()
    }
}
