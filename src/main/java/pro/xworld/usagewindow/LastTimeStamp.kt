/*
 * Suspends until a package's last-used timestamp is known by starting an IO coroutine that resumes
 * this continuation.
 */
package pro.xworld.usagewindow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

private suspend fun FloatWindowService.getLastTimeStamp(
    packageName: String
) = suspendCancellableCoroutine<Long?> { continuation ->
    CoroutineScope(Dispatchers.IO).launch {
        lastTimeStampCallback(packageName, continuation)
    }
}
