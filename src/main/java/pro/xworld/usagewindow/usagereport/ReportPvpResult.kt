/*
 * Wraps a callback and a shared Ref, so invoking it passes the Ref's response, read at call time,
 * to onResult.
 */
package pro.xworld.usagewindow.usagereport

import kotlin.jvm.internal.Ref
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.base.EmptyResult

class ReportPvpResult(
    private val onResult: (BaseResponse<EmptyResult>) -> Unit,
    private val data: Ref.ObjectRef<BaseResponse<EmptyResult>>,
) {
    operator fun invoke() {
        onResult(data.element)
    }
}
