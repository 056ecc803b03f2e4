package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.normal.BaseResponse

// Runs the popup request on the repository's dispatcher; exceptions are only logged.
internal fun popupBlock(
    param: HashMap<String, Any>,
    onResult: (BaseResponse<PopBean>?) -> Unit
): suspend CoroutineScope.() -> Unit = {
    try {
        val repository = GlobalNetHelper.repository
        // The same callback serves both outcomes, so onResult gets null on failure and the
        // response on success.
        withContext(repository.dispatcher, popupRequestBlock(repository, param, onResult, onResult))
    } catch (e: Exception) {
        // Cancellation exceptions are Exceptions too, so they are printed here rather than passed
        // on.
        e.printStackTrace()
    }
}
