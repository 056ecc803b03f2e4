/*
 * Moves the Firebase Analytics userPseudoId report onto Dispatchers.IO and runs
 * reportFirebaseAnalyticsIdOnDispatcher there.
 */
package pro.xworld.app.networld.global

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 上报 Firebase Analytics 的 userPseudoId
 */
suspend fun reportFirebaseAnalyticsId(userPseudoId: String) = withContext(Dispatchers.IO) {
    reportFirebaseAnalyticsIdOnDispatcher(userPseudoId)
}
