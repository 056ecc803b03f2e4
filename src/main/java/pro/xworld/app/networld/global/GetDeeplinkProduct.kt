/*
 * Fetches deeplink product info through plainApi and delivers it to a suspended caller through a
 * continuation rather than a return value. The request runs on the helper's dispatcher, and
 * safeApiCall wraps its outcome as a BaseResult. Each branch of the final when resumes the
 * continuation once: with the response on success, otherwise with null.
 */
package pro.xworld.app.networld.global

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.ProductDeeplink
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall

/**
 * The caller must not resume cont itself, because this function resumes it, and resuming a
 * CancellableContinuation twice throws.
 */
suspend fun getDeeplinkProduct(
    params: Map<String, Any?>,
    cont: CancellableContinuation<BaseResponse<ProductDeeplink>?>
) = with(GlobalNetHelper) {
    repository.run {
        withContext(dispatcher) {
            val response = safeApiCall(
                call = {
                    plainApi.run {
                        // The params pass through buildParams before being serialized with
                        // mediaType into the request body.
                        val body = BaseRequest.toBody(buildParams(params), mediaType)
                        getDeeplinkInfo(body).run {
                            if (isSuccess()) {
                                // The whole response is wrapped, so the caller receives its code
                                // and message as well as its data.
                                BaseResult.Success(this)
                            } else {
                                // The API error is reported without a toast,
                                // and a Fail with the same code and message is still returned.
                                handleApiError(false, true, this)
                                BaseResult.Fail(code, message)
                            }
                        }
                    }
                },
                errMsg = "Error getting data"
            )
            // Any result other than success resumes with null.
            when (response) {
                is BaseResult.Success -> {
                    val data = response.data
                    cont.resume(data)
                }
                is BaseResult.Fail -> {
                    cont.resume(null)
                }
                is BaseResult.Error -> {
                    cont.resume(null)
                }
                else -> {
                    cont.resume(null)
                }
            }
        }
    }
}
