package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineScope
import pro.xworld.app.net.bean.SudGame
import pro.xworld.app.net.normal.BaseResponse

// Reports a failed login request to the caller as null.
internal fun sudGameLoginFailBlock(
    onResult: (BaseResponse<SudGame>?) -> Unit
): suspend CoroutineScope.() -> Unit = {
    onResult(null)
}
