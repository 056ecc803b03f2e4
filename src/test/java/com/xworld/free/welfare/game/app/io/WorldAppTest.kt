/*
 * Checks that the Application built from the manifest is a WorldApplication, and that its startup
 * registered it as the singleton and as NetHelper's context. It also checks that the app's
 * activity tracker sees an activity once that activity is set up.
 */
package com.xworld.free.welfare.game.app.io

import android.app.Activity
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.normal.NetHelper

/** The manifest's Application is WorldApplication and its onCreate did the process-wide init. */
@RunWith(RobolectricTestRunner::class)
class WorldAppTest {

    @Test
    fun manifestApplicationIsInitialised() {
        val app = RuntimeEnvironment.getApplication() as WorldApplication
        assertSame(app, WorldApplication.getInstance())
        assertSame(app, NetHelper.getInstance().context)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(app.activityTracker.hasActivity(Activity::class.java))
        // setup runs create, start and resume, so the built activity is the resumed one.
        assertSame(activity, app.activityTracker.getResumedActivity())
    }
}
