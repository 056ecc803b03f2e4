package com.xworld.free.welfare.game.app.io;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/**
 * The host's part of Firebase Analytics, registered for every test and the start command in
 * robolectric.properties: the app instance id that the device's measurement service keeps (Google
 * Play services, which Robolectric lacks) is made once per device, a random id, as that service
 * makes it on a fresh install. Nothing goes to Google's servers.
 */
@Implements(FirebaseAnalytics.class)
public class AnalyticsHostShadow {
    private static final String ID = UUID.randomUUID().toString().replace("-", "");

    @Implementation
    protected Task<String> getAppInstanceId() {
        return Tasks.forResult(ID);
    }
}
