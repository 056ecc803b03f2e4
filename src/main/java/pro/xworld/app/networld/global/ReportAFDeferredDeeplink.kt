/*
 * Reports a deferred deeplink by wrapping the ReportDeeplink in ReportDeep, serialising it to JSON
 * and posting it through the repository's plain API. The outcome goes to a caller-supplied
 * continuation instead of being returned, and the work runs on the repository dispatcher.
 */
package pro.xworld.app.networld.global

import com.google.gson.Gson
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.withContext
import pro.xworld.app.bean.ReportDeep
import pro.xworld.app.bean.ReportDeeplink
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

suspend fun reportAFDeferredDeeplink(
    analyticsDeeplink: ReportDeeplink,
    cont: Continuation<BaseResponse<EmptyResult>?>
) {
    val repository = GlobalNetHelper.repository
    withContext(repository.dispatcher) {
        val json = Gson().toJson(ReportDeep(analyticsDeeplink))
        val body = BaseRequest.toJsonBody(
            json,
            repository.mediaType
        )
        // A response that is not a success passes through handleApiError before it becomes a Fail
        // carrying its code and message; safeApiCall gets a fixed error message.
        val result = safeApiCall(
            {
                val res =
                    repository.plainApi.reportDeeplink(body)
                if (res.isSuccess()) {
                    BaseResult.Success(res)
                } else {
                    handleApiError(false, true, res)
                    BaseResult.Fail(res.code, res.message)
                }
            },
            "Error getting data"
        )
        // The continuation is resumed once in either branch, and any result other than Success
        // resumes it with null, so callers see only the response or null.
        if (result is BaseResult.Success) {
            cont.resume(result.data)
        } else {
            cont.resume(null)
        }
    }
}
