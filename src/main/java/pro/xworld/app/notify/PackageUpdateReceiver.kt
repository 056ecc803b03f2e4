/*
 * Turns package-added broadcasts into one-off background work. onReceive takes the package name
 * from the intent's data URI and queues a BroadcastWorker request carrying it and the
 * PACKAGE_ADDED action under the two keys the worker reads. The request only runs once a network
 * connection is available. From Android O, its backoff is set to linear starting at WorkManager's
 * minimum delay.
 */
package pro.xworld.app.notify

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import java.util.concurrent.TimeUnit
import timber.log.Timber

@SuppressLint("LogNotTimber")
class PackageUpdateReceiver : BroadcastReceiver() {

    private fun enqueueBroadcastWork(context: Context, data: Data) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val builder = OneTimeWorkRequest.Builder(BroadcastWorker::class.java)
            .setConstraints(constraints)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setBackoffCriteria(
                BackoffPolicy.LINEAR,
                WorkRequest.MIN_BACKOFF_MILLIS,
                TimeUnit.MILLISECONDS
            )
        }


        builder.setInputData(data)
        WorkManager.getInstance(context).enqueue(builder.build())
    }

    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        val action = intent.action
        Timber.d("action: $action, pkgName: ${intent.dataString}")
        val uri = intent.data
        // Other actions and broadcasts without data are ignored. For a URI such as
        // package:com.example.game, the scheme-specific part is com.example.game.
        if (uri != null && ACTION_PACKAGE_ADDED == action) {
            Timber.d("install--" + uri.schemeSpecificPart + "--app")
            val builder = Data.Builder()
                .putString(KEY_BROADCAST_PACKAGE, uri.schemeSpecificPart)
                .putString(KEY_BROADCAST_ACTION, "PACKAGE_ADDED")
            enqueueBroadcastWork(context, builder.build())
        }
    }

    companion object {
        /**
         * BroadcastWorker reads its input data under these same two keys, so both sides must keep
         * the names in step.
         */
        const val KEY_BROADCAST_PACKAGE = "broadcast_package"
        const val KEY_BROADCAST_ACTION = "broadcast_action"
        private const val ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED"
    }
}
