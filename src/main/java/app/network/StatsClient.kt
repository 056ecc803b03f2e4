/*
 * Routes the call callback's name, code, time and detail to SAUtils.reportApiPerformance.
 */
package app.network

import pro.xworld.app.net.normal.RetrofitClient
import pro.xworld.app.notify.SAUtils

abstract class StatsClient : RetrofitClient() {
    override fun call(name: String?, code: Int?, time: Long?, detail: String?) {
        SAUtils.reportApiPerformance(name, code, time, detail)
    }
}
