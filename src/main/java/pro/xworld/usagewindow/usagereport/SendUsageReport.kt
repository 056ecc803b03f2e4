/*
 * Builds a usage body from params and beginTime through the helper, posts it through the helper's
 * repository, and passes the response to onResult.
 */
package pro.xworld.usagewindow.usagereport

import android.util.Log
import pro.xworld.app.net.bean.ReportUsage
import pro.xworld.app.net.normal.BaseResponse

internal suspend fun sendUsageReport(
    helper: UsageReportHelper,
    params: HashMap<String, Any>,
    beginTime: Long,
    onResult: (BaseResponse<ReportUsage>?) -> Unit
) {
    try {
        val body = helper.getUsageBody(params, beginTime)
        val resp = helper.repository.reportUsage(body)
        onResult.invoke(resp)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.i("UsageReportHelper", "report-exception:${e.message}")
        onResult.invoke(null)
    }
}
