package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineScope
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse

// Hands the received login data to the caller.
internal fun sudGameLoginSuccessBlock(
    onResult: (BaseResponse<SudGame>?) -> Unit,
    response: BaseResponse<SudGame>
): suspend CoroutineScope.() -> Unit = {
    onResult(response)
}
