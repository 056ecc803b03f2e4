/*
 * Lets a suspended caller await the game result report as a single nullable value.
 */
package pro.xworld.app.networld.global

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.net.normal.BaseResponse

// 把上报结果交给挂起中的协程，失败时以 null 恢复
private suspend fun doReportResultInner(body: HashMap<String, Any>, cont: Continuation<BaseResponse<SudGameResult>?>) {
    // Each outcome runs exactly one callback, so the continuation is resumed once.
    GlobalNetHelper.repository.reportResultInlined(
        paramsMap = body,
        onSuccess = { cont.resume(it) },
        onFail = { cont.resume(null) }
    )
}
