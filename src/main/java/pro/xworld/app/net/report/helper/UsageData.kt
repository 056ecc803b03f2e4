/*
 * Holds one package's usage record, with times kept both as strings and as Long fields. Every
 * property defaults to zero or empty.
 */
package pro.xworld.app.net.report.helper

data class UsageData(var package_name: String = "",
                     var beg_time: String = "",
                     var end_time: String = "",
                     var foreground_time: Long = 0,
                     var launched_count: Int = 0,
                     var last_time_used: String = "",
                     var luts: Long = 0,
                     var beg_utc: Long = 0,
                     var end_utc: Long = 0)
