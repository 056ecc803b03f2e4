package pro.xworld.usagewindow.usagereport

object AppConst {
    /** Milliseconds a usage report may take. */
    const val REQUEST_TIME_OUT = 30_000L

    /** PVP report path on the coin host (UsageReportApi.reportPvp). */
    const val REPORT_PVP_URL = "/pvp/android/report"
}
