/*
 * Builds a one-entry map holding userPseudoId under firebase_as_id and reports it through
 * GlobalNetHelper.repository on that repository's dispatcher.
 */
package pro.xworld.app.networld.global

import android.util.Log
import kotlinx.coroutines.withContext

/**
 * 上报 Firebase Analytics 的 userPseudoId
 */
suspend fun reportFirebaseAnalyticsIdOnDispatcher(userPseudoId: String) {
    try {
        val param = hashMapOf<String, Any?>()
        param["firebase_as_id"] = userPseudoId
        val repository = GlobalNetHelper.repository
        withContext(repository.dispatcher) {
            // The same map serves as request parameters, success log data and failure log data.
            repository.reportFirebaseAnalyticIdInlined(param, param, userPseudoId, param)
        }
    } catch (e: Exception) {
        // Exceptions are printed and logged, not rethrown, so the caller returns normally.
        e.printStackTrace()
        Log.i("GlobalNetHelper", "global-exception:${e.message}")
    }
}
