/*
 * Runs a one-second countdown in the lifecycleScope of a fragment or activity and returns its Job.
 * It calls start before the first value, tick with each remaining count, and finish on completion
 * or cancellation, and logs any error instead of rethrowing it.
 */
package pro.xworld.app.ui.main

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

fun Fragment.countDown(
    time:Long,
    start:()->Unit,
    finish:()->Unit,
    tick:(time:Long) -> Unit
)= flow {
    // For time 3 this emits 3, 2, 1 and 0, with a one-second delay after each, so the countdown
    // lasts about four seconds. A negative time emits nothing.
    for(i in time downTo 0) { emit(i); delay(1000) }

}.onStart {
    start()
}.onCompletion {
    finish()
}.onEach {
    tick(it)
}.catch{
    Log.e("countDown", it.message ?: "Unkown Error")
}.launchIn(lifecycleScope)

fun AppCompatActivity.countDown(
    time:Long,
    start:()->Unit,
    finish:()->Unit,
    tick:(time:Long) -> Unit
)= flow {
    for(i in time downTo 0) { emit(i); delay(1000) }

}.onStart {
    start()
}.onCompletion {
    finish()
}.onEach {
    tick(it)
}.catch{
    Log.e("countDown", it.message ?: "Unkown Error")
}.launchIn(lifecycleScope)
