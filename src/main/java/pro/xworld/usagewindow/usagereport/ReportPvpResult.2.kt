/*
 * Passes a response held in a shared reference to the callback, reading the reference's element
 * only when run is called.
 */
package pro.xworld.usagewindow.usagereport

import kotlin.jvm.internal.Ref
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult

internal class ReportPvpResult(
    private val callback: (BaseResponse<EmptyResult>?) -> Unit,
    private val data: Ref.ObjectRef<BaseResponse<EmptyResult>>
) {
    fun run() {
        callback(data.element)
    }
}
