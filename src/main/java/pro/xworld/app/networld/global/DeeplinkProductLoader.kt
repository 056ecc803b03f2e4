/*
 * Fetches deeplink product data through requestDeeplinkProduct, wrapped in safeApiCall, and turns
 * the BaseResult into a callback: onSuccess receives the response, and every other outcome calls
 * onError.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall

suspend fun GlobalRepository.loadDeeplinkProduct(
    onSuccess: (BaseResponse<ProductDeeplink>) -> Unit,
    onError: () -> Unit,
    param: HashMap<String, Any>
) {
    // Toasts are off and error reporting is on; the fixed text is the second argument to
    // safeApiCall.
    val result = safeApiCall({
        requestDeeplinkProduct(
        showToast =false,
        needReport =true,
        param =param)
    }, "Error getting data")
    // Only Success passes data on; Fail, Error and any other result subtype all call onError with
    // no details.
    when (result) {
        is BaseResult.Success<BaseResponse<ProductDeeplink>> -> onSuccess.invoke(result.data)
        is BaseResult.Fail -> onError.invoke()
        is BaseResult.Error -> onError.invoke()
        else -> {
            onError.invoke()
        }
    }
}
