/*
 * Alerts the user about a freshly installed app in the background. doWork reads the package name
 * and action from the input data, loads the app's label and icon, and asks the server for the
 * recent task tied to that package. If the app is in the foreground, the alert is a floating view
 * over the resumed activity. Otherwise it is a system notification whose tap opens the product web
 * page and whose dismissal goes to NotificationDeleteReceiver. Nothing is shown for signed-out
 * users, missing package names, names or icons, or a task without a product id.
 */
package pro.xworld.app.notify

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.utils.RemoteConfig
import pro.xworld.app.utils.canNotify
import pro.xworld.usagewindow.AppAddFloatView
import pro.xworld.usagewindow.BitmapUtils
import pro.xworld.usagewindow.FloatWindowPresenter
import api.ApiRequests
import timber.log.Timber

@SuppressLint("LogNotTimber")
class BroadcastWorker(context: Context, workerParams: WorkerParameters)
    : Worker(context, workerParams) {

    /**
     * Only the PACKAGE_ADDED action leads to an alert. The product id is parsed as a Long and
     * printed back, so "007" becomes "7". A non-numeric id throws, and the catch below logs and
     * drops it. Failure and error callbacks only log or do nothing.
     */
    private fun fetchProductAndNotify(
        pkgName: String,
        appName: String,
        bitmap: Bitmap,
        action: String?
    ) {
        ApiRequests.getRecentTaken(pkgName, object : RequestCallback<CPLTask> {
            override fun onSuccessed(task: CPLTask?) {
                Timber.d("taken: ${task?.productId ?: ""}")
                if ("PACKAGE_ADDED" == action) {
                    try {
                        task?.productId?.let {
                            showAppAddNotification(applicationContext, appName, bitmap, it.toLong().toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailed(code: Int, errorCode: String?, message: String?) {
                Timber.d("taken fail: ${message ?: ""}")
            }

            override fun onError() {

            }
        })
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun postSystemNotification(
        context: Context,
        appName: String,
        bitmap: Bitmap,
        url: String
    ) {
        val notificationManager = NotificationManagerCompat.from(context)
        // The id is the current time in milliseconds truncated to Int. The delete broadcast uses
        // it as its request code and the content activity uses id plus one, so the two
        // PendingIntents never share a request code.
        val notifyId = System.currentTimeMillis().toInt()

        val channelId = context.getString(R.string.notification_app_update_channel_id)
        // Channels exist only from Android O. Re-creating a channel with the same id on each post
        // does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val mChannel = NotificationChannel(
                channelId,
                context.getString(R.string.notification_app_update_channel_name),
                importance
            )
            mChannel.enableLights(true)
            mChannel.enableVibration(true)

            notificationManager.createNotificationChannel(mChannel)
        }

        // FLAG_IMMUTABLE is added only above Android R, that is from API 31 on, where every
        // PendingIntent must declare its mutability.
        val flags = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        val deleteIntent =
            Intent(
                context,
                NotificationDeleteReceiver::class.java
            )
        // The delete receiver gets the same id the notification is posted under.
        deleteIntent.putExtra("notic_id", notifyId)

        // Each PendingIntent creation is bracketed by PushAutoTrackHelper hooks, called with the
        // same context, request code, intent and flags as the real call.
        PushAutoTrackHelper.hookIntentGetBroadcast(context, notifyId, deleteIntent, flags)
        val deletePendingIntent = PendingIntent.getBroadcast(
            context,
            notifyId, deleteIntent, flags
        )
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(
            deletePendingIntent,
            context,
            notifyId,
            deleteIntent,
            flags
        )

        // Tapping opens NotificationActivity with the notify id and the product URL.
        val intent = NotificationActivity.newIntentWithParam(context, notifyId, url)
        PushAutoTrackHelper.hookIntentGetActivity(context, notifyId + 1, intent, flags)
        val pendingIntent = PendingIntent.getActivity(context, notifyId + 1, intent, flags)
        PushAutoTrackHelper.hookPendingIntentGetActivity(
            pendingIntent,
            context,
            notifyId + 1,
            intent,
            flags
        )

        val title = context.getString(R.string.app_installed_check)

        val notification = NotificationCompat.Builder(context, channelId)
            .setColor(Color.parseColor("#FF1C58CD"))
            .setSmallIcon(R.mipmap.ic_notification)
            .setLargeIcon(bitmap)
            .setContentTitle(appName)
            .setContentText(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(title))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(deletePendingIntent)
            .setShowWhen(false)
            .setGroup("pro.xworld.app.app_add")
            .build()

        // The notification is always built, but it is only posted when canNotify allows it.
        if (context.canNotify()) {
            notificationManager.notify(notifyId, notification)
        }
    }

    /**
     * Any exception raised while handling the package is logged and turned into failure, so
     * WorkManager does not retry the work. An example is getApplicationInfo throwing for an app
     * that was removed again.
     */
    override fun doWork(): Result {
        try {
            notifyInstalledPackage()
            return Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Result.failure()
    }

    private fun showFloatingView(
        context: Context,
        appName: String,
        bitmap: Bitmap,
        url: String
    ) {
        // The resumed activity is held by a reference that may already be cleared. Without an
        // activity the view is built but never shown, and its action does nothing.
        val activity = WorldApplication.getInstance().activityTracker.resumedActivity?.get()
        val view = AppAddFloatView(context)


        view.setAppInfo(context, appName, bitmap, StartActivityAction(activity, context, url))
        if (activity != null) {
            FloatWindowPresenter(activity, view).showFullWidthWindow(5000)
        }
    }

    /**
     * Picks the alert form by whether the app is in the foreground. An empty name or a null icon
     * ends here with no alert at all.
     */
    private fun showAppAddNotification(
        context: Context,
        appName: String?,
        bitmap: Bitmap?,
        productId: String?
    ) {
        if (appName.isNullOrEmpty() || bitmap == null) {
            return
        }
        val isForeground = WorldApplication.getInstance().activityTracker.isInForeground
        Timber.d("isForeground: $isForeground")
        // For product id 42 the link is the remote web product path followed by
        // ?from=deeplink&productId=42. A null id leaves productId empty.
        val url = RemoteConfig.getWebProductPath() + "?from=deeplink&productId=${productId ?: ""}"
        if (isForeground) {
            showFloatingView(context, appName, bitmap, url)
        } else {
            postSystemNotification(context, appName, bitmap, url)
        }
    }


    private fun notifyInstalledPackage() {
        val userPrefs = UserPrefs.getInstance(applicationContext)
        // Users with id zero or below get no alert, and the work still ends as success.
        if (userPrefs.userId <= 0) return

        val pkgName = inputData.getString(PackageUpdateReceiver.KEY_BROADCAST_PACKAGE)
        val action = inputData.getString(PackageUpdateReceiver.KEY_BROADCAST_ACTION)

        // A missing or empty package name also ends the work quietly with success.
        if (pkgName  != null && pkgName  .isNotEmpty()) {
            val pm = applicationContext.packageManager

            val applicationInfo =
                pm.getApplicationInfo(pkgName , 0)
            val appName = pm.getApplicationLabel(applicationInfo).toString()
            val drawable = pm.getApplicationIcon(pkgName)
            val bitmap = BitmapUtils.drawableToBitmap(drawable)
            Timber.d("appName: $appName")
            fetchProductAndNotify(pkgName, appName, bitmap, action)
        }
    }
}
