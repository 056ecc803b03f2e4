package pro.xworld.usagewindow.usagereport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends the home tab's usage report (build_miner_report) off the main thread and hands the
 * server's cycle length, today's mined seconds and collectable count to onResult on the main
 * thread. A failed report calls nothing, so the page keeps its current numbers.
 */
fun UsageReportHelper.reportUsage1(
    params: HashMap<String, Any>,
    beginTime: Long,
    onResult: (cycleSecs: Int, mintSecs: Int, remainCount: Int) -> Unit
) {
    CoroutineScope(Dispatchers.IO).launch {
        var report: pro.xworld.app.net.bean.ReportUsage? = null
        sendUsageReport(this@reportUsage1, params, beginTime) { resp ->
            if (resp != null && resp.isSuccess()) report = resp.data
        }
        val data = report ?: return@launch
        withContext(Dispatchers.Main) {
            onResult(data.minerCycleSecs ?: 120, data.todayMintSecs ?: 0, data.remainBtcGifts ?: 0)
        }
    }
}
