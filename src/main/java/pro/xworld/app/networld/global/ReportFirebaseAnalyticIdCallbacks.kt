/*
 * Reports the Firebase analytics id by passing the caller's map through repository.buildParams,
 * posting the result as a request body and routing the outcome to onSuccess or onError.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.safeApiCall

suspend fun reportFirebaseAnalyticId(
    repository: GlobalRepository,
    param: HashMap<String, Any>,
    onSuccess: ((response: BaseResponse<EmptyResult>) -> Unit),
    onError: (() -> Unit)
) {
    val request = BaseRequest.toBody(repository.buildParams(param), repository.mediaType)
    // Fail and Error both call onError without their details, and only Success hands its data on.
    when (
        val result = safeApiCall(
            { reportFirebaseAnalyticIdCall(showToast = false, needReport = true, repository = repository, request = request) },
            "Error getting data"
        )
    ) {
        is BaseResult.Success -> onSuccess.invoke(result.data)
        is BaseResult.Fail -> onError.invoke()
        is BaseResult.Error -> onError.invoke()
    }
}
