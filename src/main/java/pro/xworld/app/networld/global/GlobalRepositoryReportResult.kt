/*
 * Passes a game-result response to the caller's callback on the main dispatcher.
 */
package pro.xworld.app.networld.global

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.net.normal.BaseResponse

private suspend fun GlobalRepository.reportResult(
    param: HashMap<String, Any?>? = null,
    onResult: (result: BaseResponse<SudGameResult>?) -> Unit,
) {

    var data: BaseResponse<SudGameResult>? = null

    // Suspends until onResult returns, so the caller resumes only after the callback has run.
    withContext(Dispatchers.Main) {
        onResult(data)
    }
}
