package com.xworld.free.welfare.game.app.io

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import pro.xworld.app.detection.FaceDetectionActivity
import pro.xworld.app.detection.FacePrepareActivity
import pro.xworld.app.detection.callback.DetectionProcessor
import pro.xworld.app.detection.callback.DetectionTranWebActivity
import pro.xworld.app.ui.main.MainActivity
import stub.server.StubServer
import java.time.Duration

/** J29, J40: the shield's human checks; the background checks and their reports. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the liveness photos are real JPEGs
class ChecksTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        signInWithPages(app)
        DetectionProcessor.reset() // as a sign-out leaves it: each test's main page reports afresh
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun clear() {
        System.clearProperty("stub.shield.tests")
    }

    /** The next screen of [cls] that the app starts. */
    private fun started(cls: Class<out Activity>): Intent? =
        idleFor { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name } }

    @Test
    fun j29_captchaThenLivenessAndTheVerifyIsRecorded() {
        System.setProperty("stub.shield.tests", "captcha,liveness")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val captcha = Robolectric.buildActivity(DetectionTranWebActivity::class.java, started(DetectionTranWebActivity::class.java)!!).setup()
        val url = captcha.get().intent.getStringExtra("link")!!
        assertTrue(url, url.endsWith("/captcha?id=captcha-100001-0"))
        val page = idleFor { findPage(captcha.get().window.decorView)?.takeIf { it.jsBridges.containsKey("xworld") } }!!
        shadowOf(page).webViewClient.apply { onPageStarted(page, url, null); onPageFinished(page, url) }
        // the captcha page's script: its answer goes to the shield (the app posts it), it tells the app, it closes
        val bridge = page.jsBridges.getValue("xworld")
        bridge.jsbridge("""{"method":"getEncryptData","params":{"url":"L3YxL3NoaWVsZC9odW1hbl90ZXN0aW5nL3ZlcmlmeV9jYXB0Y2hh","param":"eyJpZCI6ImNhcHRjaGEtMTAwMDAxLTAifQ=="},"callback":"cb1"}""")
        assertTrue(idleFor { shadowOf(page).lastEvaluatedJavascript?.takeIf { it.startsWith("cb1(") } } != null)
        bridge.jsbridge("""{"method":"detectSuccess","params":{},"callback":"cb2"}""")
        bridge.jsbridge("""{"method":"close","params":{},"callback":"cb3"}""")
        assertTrue(idleFor { captcha.get().isFinishing.takeIf { it } } == true)
        captcha.pause()
        main.pause().resume()
        val prepare = Robolectric.buildActivity(FacePrepareActivity::class.java, started(FacePrepareActivity::class.java)!!).setup()
        prepare.get().findViewById<View>(R.id.tv_sure)!!.performClick()
        val asked = started(FaceDetectionActivity::class.java)!!
        val face = Robolectric.buildActivity(FaceDetectionActivity::class.java, asked).setup()
        assertTrue(idleFor { face.get().isFinishing.takeIf { it } } == true)
        assertEquals(Activity.RESULT_OK, shadowOf(face.get()).resultCode)
        face.pause()
        shadowOf(prepare.get()).receiveResult(asked, shadowOf(face.get()).resultCode, shadowOf(face.get()).resultIntent)
        assertEquals(app.getString(R.string.face_detection_toast_success), idleFor { ShadowToast.getTextOfLatestToast() })
        val calls = StubServer.calls()
        assertTrue(calls.any { it.startsWith("POST /v1/shield/human_testing/verify_liveness") && "liveness-100001-1" in it })
        // the 10-minute refresh: both checks verified, none is listed and no check page opens
        prepare.pause()
        main.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertTrue(idleFor { StubServer.calls().drop(calls.size).firstOrNull { it.startsWith("POST /v1/shield/update") } } != null)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertEquals(null, generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { "detection" in it.component?.className.orEmpty() })
    }

    @Test
    fun aCheckThatExpiresWithinTenMinutesIsSkipped() {
        System.setProperty("stub.shield.tests", "liveness:300,captcha")
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val first = idleFor { shadowOf(app).nextStartedActivity?.component?.className?.takeIf { "detection" in it } }
        assertEquals(DetectionTranWebActivity::class.java.name, first)
    }

    @Test
    fun j40_backgroundChecksReportToTheBackend() {
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        // the shield report carries the debugger checks and the device features
        val shield = idleFor { StubServer.calls().firstOrNull { it.startsWith("POST /v1/shield/init") } }!!
        assertTrue(shield, "debug=false" in shield && "emulator=" in shield)
        // the Firebase analytics id, through the two-step report
        assertTrue(idleFor { StubServer.calls().firstOrNull { it.startsWith("POST /user/update_firebase_as_id") } } != null)
    }
}
