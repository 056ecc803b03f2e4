// Stand-in for the Facebook SDK (com.facebook.login.LoginManager). No Facebook app runs here: a
// login hands back the token that the stand-in backend (stubs/server/seed.json) binds to a known
// user (another account with -Dstub.facebook.token=...), on the main thread as the SDK would.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    static final String STUB_TOKEN = "stub-facebook-alice";
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = callback;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> target.onSuccess(new LoginResult(new AccessToken(System.getProperty("stub.facebook.token", STUB_TOKEN)))));
    }

    /** The stand-in keeps no current token or profile, so there is nothing to clear. */
    public void logOut() {
    }
}
