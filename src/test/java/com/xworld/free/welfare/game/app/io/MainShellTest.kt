package com.xworld.free.welfare.game.app.io

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.xworld.app.UserPrefs
import pro.xworld.app.ui.main.MainHomeViewModel
import pro.xworld.app.ui.main.MainViewModel
import pro.xworld.usagewindow.usagereport.UsageReportHelper
import pro.xworld.usagewindow.usagereport.reportUsage1
import stub.server.StubServer

/** J07: collecting on the home mining tab, for a logged-in seed user. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        // The analytics SDK's crash handler ends the whole test JVM: a crash on a background thread is
        // printed instead, so the test that caused it fails on its own assertions.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught on ${t.name}"); e.printStackTrace() }
        StubServer.startOnce(8080)
        // the host's part: on a device androidx.startup's provider (merged manifest) initializes WorkManager
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        // as LoginViewModel stores a login result
        UserPrefs.getInstance(app).apply { setUserId(100001L); setLogin("google_100001"); setSecret("stub-secret-100001") }
    }

    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        return done()
    }

    @Test
    fun j07_collectRaisesReportedBuild() {
        val main = MainViewModel(app)
        fun build(): Double { val job = main.launchQueryAsset(); idleUntil { job.isCompleted }; return main.getAssetInfo().value!!.userAsset!!.build!!.toDouble() }
        val before = build()
        var remain = -1
        UsageReportHelper.instance.reportUsage1(hashMapOf(), System.currentTimeMillis() - 600_000) { _, _, r -> remain = r }
        assertTrue(idleUntil { remain > 0 })
        val home = MainHomeViewModel(app)
        var collected = false
        home.usageReportLiveData.observeForever { if (it != null) collected = true }
        home.claimUsageReward(1)
        assertTrue(idleUntil { collected })
        assertTrue(build() > before)
    }
}
