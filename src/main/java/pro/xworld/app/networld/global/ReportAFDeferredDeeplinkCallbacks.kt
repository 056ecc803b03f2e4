/*
 * Sends a deferred deeplink report by wrapping the deeplink in ReportDeep, turning it into JSON
 * and posting it through safeApiCall. Each call ends in exactly one of the two callbacks.
 */
package pro.xworld.app.networld.global

import com.google.gson.Gson
import pro.xworld.app.bean.ReportDeep
import pro.xworld.app.bean.ReportDeeplink
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.safeApiCall

suspend fun reportAFDeferredDeeplink(
    analyticsDeeplink: ReportDeeplink,
    repository: GlobalRepository,
    onSuccess: ((response: BaseResponse<EmptyResult>) -> Unit),
    onError: (() -> Unit)
) {
    val reportDeep = ReportDeep(analyticsDeeplink)
    // Gson serializes the ReportDeep wrapper, so the body is nested under its fields rather than
    // being the bare ReportDeeplink.
    val json = Gson().toJson(reportDeep)
    val request = BaseRequest.toJsonBody(json, repository.mediaType)
    // Every result other than Success goes to onError, which gets no cause, so callers cannot tell
    // failure kinds apart.
    when (
        val result = safeApiCall(
            { reportAFDeferredDeeplinkCall(showToast = false, needReport = true, repository = repository, request = request) },
            "Error getting data"
        )
    ) {
        is BaseResult.Success -> onSuccess.invoke(result.data)
        else -> onError.invoke()
    }
}
