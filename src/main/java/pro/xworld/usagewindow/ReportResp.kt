/*
 * A Gson wrapper whose mission_msg key holds a ReportResponse, left null when the key is missing.
 */
package pro.xworld.usagewindow

import com.google.gson.annotations.SerializedName

data class ReportResp(@SerializedName("mission_msg") var report: ReportResponse? = null)
