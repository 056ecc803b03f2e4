package com.xworld.free.welfare.game.app.io

import android.app.Activity
import android.os.Looper
import android.view.View
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.xworld.app.net.normal.BackendOverride
import pro.xworld.app.ui.splash.WelcomeActivity
import java.net.ServerSocket
import java.time.Duration

/** J01: the launcher offers a retry when the backend does not answer. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val start = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(WelcomeActivity::class.java, start).setup().get()
    }

    private fun idleUntil(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the clock moves as on a device
        }
    }

    /** Points backend_override at 127.0.0.1:[port] for one test (8080 may be held by another run). */
    private fun <T> backendAt(port: Int, body: () -> T): T {
        val cls = BackendOverride::class.java
        cls.getDeclaredField("target").apply { isAccessible = true }.set(null, "http://127.0.0.1:$port".toHttpUrl())
        val read = cls.getDeclaredField("read").apply { isAccessible = true }
        read.set(null, true)
        try { return body() } finally { read.set(null, false) }
    }

    @Test
    fun backendDownShowsRetryAndStays() {
        backendAt(ServerSocket(0).use { it.localPort }) {
            val splash = launch()
            val retry = splash.findViewById<View>(R.id.btn_retry)
            idleUntil { retry.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, retry.visibility)
            assertNull(shadowOf(splash).nextStartedActivity)
        }
    }
}
