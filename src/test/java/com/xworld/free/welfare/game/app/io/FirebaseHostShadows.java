package com.xworld.free.welfare.game.app.io;

import android.os.Bundle;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.remote.FirebaseInstallationServiceClient;
import com.google.firebase.installations.remote.InstallationResponse;
import com.google.firebase.installations.remote.TokenResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of push messaging, registered for every test and the start command in
 * robolectric.properties, so that no request goes to Google's servers: Google's installations server
 * (which hands a Firebase installation its auth token) and the device's Google Play services (which
 * hand out the push registration token). Both answer on this machine; the registration token is
 * "stub-fcm-" followed by the installation id the app's Firebase library asked with.
 * The pushes themselves are the host's too: the start command and the tests send them to the app.
 */
public final class FirebaseHostShadows {
    private FirebaseHostShadows() {
    }

    @Implements(FirebaseInstallationServiceClient.class)
    public static class InstallationsServer {
        @Implementation
        protected InstallationResponse createFirebaseInstallation(String apiKey, String fid, String projectId, String appId, String iidToken) {
            return InstallationResponse.builder().setUri("projects/" + projectId + "/installations/" + fid).setFid(fid)
                    .setRefreshToken("refresh-" + fid).setAuthToken(generateAuthToken(apiKey, fid, projectId, "refresh-" + fid))
                    .setResponseCode(InstallationResponse.ResponseCode.OK).build();
        }

        @Implementation
        protected TokenResult generateAuthToken(String apiKey, String fid, String projectId, String refreshToken) {
            return TokenResult.builder().setToken("auth-" + fid).setTokenExpirationTimestamp(7 * 24 * 3600L)
                    .setResponseCode(TokenResult.ResponseCode.OK).build();
        }

        @Implementation
        protected void deleteFirebaseInstallation(String apiKey, String fid, String projectId, String refreshToken) {
        }
    }

    @Implements(Rpc.class)
    public static class PlayServices {
        @Implementation
        protected Task<Bundle> send(Bundle request) {
            Bundle answer = new Bundle();
            if (request.containsKey("delete")) answer.putString("unregistered", request.getString("appid"));
            else answer.putString("registration_id", "stub-fcm-" + request.getString("appid"));
            return Tasks.forResult(answer);
        }

        @Implementation
        protected Task<Void> messageHandled(CloudMessage message) {
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> setRetainProxiedNotifications(boolean retain) {
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<CloudMessage> getProxiedNotificationData() {
            return Tasks.forResult(null);
        }
    }
}
