/*
 * Runs a seconds countdown on the main thread, calling next for each number and finish when the
 * flow ends.
 */
package pro.xworld.app.ui.game

import android.annotation.SuppressLint
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

@SuppressLint("LogNotTimber")
internal fun countDown(
    time: Long,
    next: (countdownNumber: Long) -> Unit,
    finish: () -> Unit
) {
    // The flow is collected in a new Main-dispatcher scope, so next and finish run on the UI
    // thread.
    CoroutineScope(Dispatchers.Main).launch {
        flow {
            // Each number is emitted after a one-second delay. For example, a time of 3 emits 3,
            // 2, 1, 0 over four seconds, then finish runs.
            for (number in time downTo 0L) {
                delay(1000L)
                emit(number)
            }
        }
            .onCompletion {
                // onCompletion runs whether the flow ends normally or with an exception.
                finish()
            }
            .catch { throwable ->
                Log.e("detection retry", throwable.message ?: "Unkown Error")
            }
            .collect { next(it) }
    }
}
