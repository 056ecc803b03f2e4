/*
 * Looks up when a package was last used, starting from the service's startTime, and resumes the
 * waiting coroutine with that value, or with null on any exception.
 */
package pro.xworld.usagewindow

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal fun FloatWindowService.lastTimeStampCallback(
    packageName: String,
    continuation: CancellableContinuation<Long?>
) {
    try {
        val lastTimeStamp = UsageStatsHelper.getLastUsedTime(
            applicationContext, packageName, startTime)
        continuation.resume(lastTimeStamp)
    } catch (e: Exception) {
        continuation.resume(null)
    }
}
