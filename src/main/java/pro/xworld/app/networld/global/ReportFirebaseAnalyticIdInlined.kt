/*
 * Sends the given parameters to the report endpoint through safeApiCall. Only on a Success result
 * does it store userPseudoId under the app_instance_id key. Fail and Error results just log
 * paramInlined.
 */
package pro.xworld.app.networld.global

import android.util.Log
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.app.utils.StorageProvider

/**
 * 上报 userPseudoId，成功后保存为 app_instance_id
 */
@Suppress("NOTHING_TO_INLINE")
inline suspend fun GlobalRepository.reportFirebaseAnalyticIdInlined(
    param: HashMap<String, Any?>? = null,
    data: Any?,
    userPseudoId: String,
    paramInlined: HashMap<String, Any?>
) {
    // A null param is replaced by an empty map before buildParams, so a request body is always
    // built.
    val body = BaseRequest.toBody(buildParams(param ?: HashMap()), mediaType)
    // The call is wrapped in a suspend lambda and handed to safeApiCall, whose return value is
    // matched against the three BaseResult cases below.
    val call = suspend { reportFirebaseAnalyticId(false, true, this, body) }
    when (val safeCall = safeApiCall(call, "Error getting data")) {
        is BaseResult.Success -> {
            val result = safeCall.data
            Log.i("GlobalNetHelper", "global-success|data:$data")
            // On Fail or Error, putString is not called, so the stored app_instance_id keeps its
            // earlier value.
            StorageProvider.instance.putString(
                "app_instance_id",
                userPseudoId
            )
        }
        is BaseResult.Fail -> {
            Log.i("GlobalNetHelper", "global-fail|data:${paramInlined}")
        }
        is BaseResult.Error -> {
            Log.i("GlobalNetHelper", "global-fail|data:${paramInlined}")
        }
    }
}
