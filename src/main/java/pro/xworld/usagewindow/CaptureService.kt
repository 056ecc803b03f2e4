/*
 * Foreground service driven by one StartCaptureData per start. It resets any previous session,
 * mirrors the screen into an ImageReader through the granted media projection, launches the
 * package and polls once a second on the main thread. A poll marks play as started when the
 * package is the recent foreground one. The report goes out once the package is gone after that,
 * or after 60 s without it appearing. The report carries the seconds from start to last sighting
 * and a scaled JPEG of the latest frame, and runs in the background with stopSelf as
 * ReportPvpRetry's completion action.
 */
package pro.xworld.usagewindow

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.xworld.free.welfare.game.app.io.R
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.usagewindow.usagereport.ReportPvpRetry
import pro.xworld.usagewindow.usagereport.UsageReportHelper

/**
 * Screen-capture session of an arena game (`UsageWindowHelper.startCapture`, extra `start_capture_data`).
 * With the user's screen-capture grant it mirrors the screen into an [ImageReader], launches the game and
 * follows it in the foreground (usage stats). When the game leaves the foreground, or has not come up
 * within a minute, the PVP report goes to the arena server with the page's user: arena, user input, game
 * package, seconds played and the last frame seen (JPEG, Base64); then the service stops.
 */
class CaptureService : LifecycleService() {

    private var startData: StartCaptureData? = null
    private var projection: MediaProjection? = null
    private var display: VirtualDisplay? = null
    private var reader: ImageReader? = null
    private var startMs = 0L
    private var lastSeenMs = 0L
    private var playing = false
    private val handler = Handler(Looper.getMainLooper())
    private val checkRunnable = Runnable { checkGame() }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val data = intent?.getParcelableExtra<StartCaptureData>("start_capture_data")
            ?: return super.onStartCommand(intent, flags, startId)
        // A new start cancels the pending poll and releases the previous capture, so the earlier
        // session sends no report.
        handler.removeCallbacks(checkRunnable)
        stopCapture()
        startData = data
        startForegroundNotice()
        startCapture(data)
        playing = false
        startMs = System.currentTimeMillis()
        // lastSeenMs starts equal to startMs, so a game never seen reports 0 seconds.
        lastSeenMs = startMs
        PackageUtils.launchApp(applicationContext, data.packageName)
        // The first poll comes one second after the launch.
        handler.postDelayed(checkRunnable, 1000L)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        handler.removeCallbacks(checkRunnable)
        stopCapture()
        super.onDestroy()
    }

    private fun startForegroundNotice() {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(
                NotificationChannel("capture", getString(R.string.capture_playing_title), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notice = NotificationCompat.Builder(this, "capture")
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(getString(R.string.capture_playing_title))
            .build()
        // From Android Q, a foreground service using media projection has to declare that service
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(11831, notice, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(11831, notice)
        }
    }

    /** Mirrors the screen into [reader]; nothing when the grant holds no projection. */
    private fun startCapture(data: StartCaptureData) {
        val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val p = try {
            // A failed projection leaves capture off; the poll and report still run, just without
            // a frame.
            manager.getMediaProjection(data.mediaProjectionResultCode, data.mediaProjectionData)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return
        projection = p
        val metrics = resources.displayMetrics
        // The reader matches the screen's pixel size and holds at most 2 images.
        val r = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2)
        reader = r
        p.registerCallback(object : MediaProjection.Callback() {
            // If the system ends the projection, display and reader are released and lastFrame
            // then returns null.
            override fun onStop() {
                stopCapture()
            }
        }, handler)
        display = p.createVirtualDisplay(
            "arena", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, r.surface, null, handler
        )
    }

    private fun stopCapture() {
        display?.release()
        display = null
        projection?.stop()
        projection = null
        reader?.close()
        reader = null
    }

    private fun checkGame() {
        val data = startData ?: return
        val now = System.currentTimeMillis()
        if (UsageStatsHelper.getRecentForegroundPackage(applicationContext) == data.packageName) {
            playing = true
            lastSeenMs = now
        } else if (playing || now - startMs > 60_000L) {
            report(data)
            return
        }
        handler.postDelayed(checkRunnable, 1000L)
    }

    /** The last frame mirrored, scaled to 360 px wide, as Base64 JPEG. */
    private fun lastFrame(): String? {
        // acquireLatestImage gives null when no frame is ready; use closes the Image afterwards.
        val image = reader?.acquireLatestImage() ?: return null
        return image.use {
            val plane = it.planes[0]
            // rowStride can exceed width times pixelStride because of padding. The bitmap is made
            // that wide so the buffer copy fits, then cropped: a stride of 4416 at 4 bytes per
            // pixel gives 1104 px, cropped to 1080.
            val rowWidth = plane.rowStride / plane.pixelStride
            val full = Bitmap.createBitmap(rowWidth, it.height, Bitmap.Config.ARGB_8888)
            full.copyPixelsFromBuffer(plane.buffer)
            // Height keeps the aspect ratio: a 1080x2400 frame becomes 360x800.
            val frame = Bitmap.createScaledBitmap(Bitmap.createBitmap(full, 0, 0, it.width, it.height), 360, 360 * it.height / it.width, true)
            val out = ByteArrayOutputStream()
            frame.compress(Bitmap.CompressFormat.JPEG, 70, out)
            Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        }
    }

    private fun report(data: StartCaptureData) {
        val params = hashMapOf<String, Any>(
            "arena_id" to (data.arenaId ?: 0L),
            "user_id" to (data.userId ?: 0L),
            "game_package" to data.packageName,
            "play_secs" to (lastSeenMs - startMs) / 1000
        )
        data.userInput?.let { params["user_input"] = it }
        // The frame is taken before stopCapture, because stopCapture closes the reader.
        lastFrame()?.let { params["frame"] = it }
        stopCapture()
        val headers = HashMap<String, String>()
        // The user headers are added only for a positive user id with a non-empty key.
        if ((data.userId ?: 0L) > 0L && !data.userSecretKey.isNullOrEmpty()) {
            headers["User-Id"] = data.userId.toString()
            headers["User-Secret-Key"] = data.userSecretKey
        }
        // The report runs on the Default dispatcher in the service's lifecycleScope, which is
        // cancelled when the service is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            ReportPvpRetry(params, UsageReportHelper.instance, headers, Ref.DoubleRef()) { stopSelf() }.run()
        }
    }
}
