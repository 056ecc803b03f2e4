/*
 * Builds a suspend block that sends the popup parameters as a request body and sorts the reply
 * into success or failure. It then hands the outcome to a callback on the main dispatcher. A
 * success passes the whole response, and both Fail and Error pass null.
 */
package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

// Requests the popup data and reports the outcome on the main thread;
// a failed or erroneous call reports null.
internal fun popupRequestBlock(
    repository: GlobalRepository,
    param: HashMap<String, Any>,
    onSuccess: (BaseResponse<PopBean>?) -> Unit,
    onFail: (BaseResponse<PopBean>?) -> Unit
): suspend CoroutineScope.() -> Unit = {
    val body = BaseRequest.toBody(repository.buildParams(param), repository.mediaType)
    val result = safeApiCall({
        val response = repository.plainApi.getPopup(body)
        if (response.isSuccess()) {
            BaseResult.Success(response)
        } else {
            // The arguments follow sudGameLoginCall's order, showToast then needReport, so this
            // error shows no toast but is reported.
            handleApiError(false, true, response)
            BaseResult.Fail(response.code, response.message)
        }
    }, "Error getting data")
    if (result is BaseResult.Success) {
        val data = result.data
        // Each callback starts in a fresh scope on Main, so it is not tied to the caller's scope
        // and may run after this block has finished.
        CoroutineScope(Dispatchers.Main).launch { onSuccess(data) }
    } else if (result is BaseResult.Fail) {
        // The failure code and message are dropped, so callers cannot tell a Fail apart from an
        // Error.
        CoroutineScope(Dispatchers.Main).launch { onFail(null) }
    } else if (result is BaseResult.Error) {
        CoroutineScope(Dispatchers.Main).launch { onFail(null) }
    }
}
