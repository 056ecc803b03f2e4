/*
 * Forwards the response held in a shared Ref to the result callback, which may receive null.
 */
package pro.xworld.usagewindow.usagereport

import kotlin.jvm.internal.Ref
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.usagewindow.ReportResp

private fun reportEvent2Callback(
    onResult: (BaseResponse<ReportResp>?) -> Unit,
    data: Ref.ObjectRef<BaseResponse<ReportResp>?>,
) {
    onResult(data.element)
}
