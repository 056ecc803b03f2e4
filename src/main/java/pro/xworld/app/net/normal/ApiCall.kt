/*
 * Network-call helpers. safeApiCall runs a suspend request and turns any non-cancellation
 * exception into BaseResult.Error holding errMsg and the cause. handleApiError works separately on
 * a BaseResponse, posting a toast and a JSON log entry to the main thread as its flags ask.
 */
package pro.xworld.app.net.normal

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException

//这里处理常规的错误逻辑处理，到这里就请求--》到达client 的结果，包括错误统计
fun <T> handleApiError(showToast: Boolean = false, needReport: Boolean = false, response: BaseResponse<T>?) {
    // Both flags false means no coroutine is launched at all.
    if (showToast || needReport) {
        // A new scope on each call, so this work is not cancelled along with the caller.
        CoroutineScope(Dispatchers.Main).launch {
            // A null response gives an empty toast, and Gson then serializes it as "null".
            val errMsg = response?.message ?: ""
            if (showToast) {
                try {
                    // Toast failures are only printed, so the report step still runs.
                    Toast.makeText(NetHelper.instance.context, errMsg, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // 也可以传递更多的errMsg
            if (needReport) {
                try {
                    val json = Gson().toJson(response)
                    Log.e("sendError", json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

fun handleHttpExceptions(e: Throwable) {

    when (e) {
        is HttpException,
        is CancellationException,
        is SocketTimeoutException,
        is JsonParseException -> {
        }
    }
}

/**
 * 安全网络请求
 * T：请求数据实体
 * */
suspend fun <T> safeApiCall(
    call: suspend () -> BaseResult<T>,
    errMsg: String
): BaseResult<T> {
    // Any exception from the call, other than cancellation, is caught and turned into an Error
    // wrapping errMsg with the cause.
    try {
        return call()
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation goes on up instead of becoming an Error result.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        handleHttpExceptions(e)
        // For example, a SocketTimeoutException becomes Error(IOException(errMsg, timeout)), which
        // keeps the original as its cause.
        return BaseResult.Error(IOException(errMsg, e))
    }
}
