/*
 * Reports a game result, retrying with exponential backoff until the response reports success. The
 * retry count lives in the caller's shared ref, so it carries over between calls. The final
 * response, which may be null, is handed to onResult on the main thread. An exception skips the
 * callback and only prints its trace.
 */
package pro.xworld.app.networld.global

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult

internal suspend fun GlobalNetHelper.reportResult(param: HashMap<String, Any?>, retryAttempt: Ref.DoubleRef, onResult: (result: BaseResponse<SudGameResult>?)->Unit) {
    try {
        var result: BaseResponse<SudGameResult>? = (reportResultHttp(false, true, repository, param) as? BaseResult.Success)?.data
        var success: Boolean = result?.isSuccess ?: false
        //上报失败后按指数退避重试，最多重试3次
        while (!success) {
            retryAttempt.element++
            val delayTime = TimeUnit.SECONDS.toMillis(2.0.pow(retryAttempt.element + 1).toLong())
            if (retryAttempt.element > 3) {
                break
            }
            delay(delayTime)
            result = (reportResultHttp(false, true, repository, param) as? BaseResult.Success)?.data
            success = result?.isSuccess ?: false
        }

        // Runs after retries end, whether the report succeeded or not.
        CoroutineScope(Dispatchers.Main).launch {
            onResult(result)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
