/*
 * Decides whether a package is in front by chaining three UsageStatsHelper lookups, then resumes
 * the continuation with true or false, or with null if any lookup throws.
 */
package pro.xworld.usagewindow

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal suspend fun FloatWindowService.isPackageRunningCallback(
    packageName: String,
    continuation: CancellableContinuation<Boolean?>
) {
    try {
        // Try each detection source in turn until one yields a package name
        val recentForegroundPackage = UsageStatsHelper.getRecentForegroundPackage(applicationContext)
        val topPackageName = if (recentForegroundPackage.isNullOrEmpty()) {
            UsageStatsHelper.getTopPackageName(applicationContext)
        } else {
            recentForegroundPackage
        }
        val mostRecentPackage = if (topPackageName.isNullOrEmpty()) {
            // Only this last fallback uses the service's sessionStartMs.
            UsageStatsHelper.getMostRecentPackage(applicationContext, sessionStartMs)
        } else {
            topPackageName
        }

        // While in foreground, an unknown or system package still counts as running
        val isPackageRunning = if (inForeground) {
            // For example, with inForeground true, a result of "com.android.launcher" contains
            // "android", so this yields true for any packageName.
            mostRecentPackage.isNullOrBlank() ||
                packageName == mostRecentPackage ||
                mostRecentPackage.contains("android", ignoreCase = true) ||
                mostRecentPackage.contains("system", ignoreCase = true)
        } else {
            packageName == mostRecentPackage
        }
        continuation.resume(isPackageRunning)
    } catch (e: Exception) {
        // Null lets the awaiting caller tell a failed check apart from a false answer.
        continuation.resume(null)
    }
}
