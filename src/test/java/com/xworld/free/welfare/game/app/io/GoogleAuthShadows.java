package com.xworld.free.welfare.game.app.io;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.identity.AuthorizationClient;
import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of Google's OAuth on the device, registered in robolectric.properties: Google Play
 * services hand an app an access token for a scope of a Google account on the device (the one that
 * GoogleAccountShadow signed in). The token is "stub-oauth:" followed by the account's name, which
 * the stand-in Google Drive (stubs/server GoogleDrive) takes for that account. Without an account on
 * the device the authorization fails, as it needs a sign-in.
 */
public final class GoogleAuthShadows {
    private GoogleAuthShadows() {
    }

    static String token(String account) {
        return "stub-oauth:" + account;
    }

    /** GoogleAuthUtil: the token for an account that the app names (GoogleAccountCredential). */
    @Implements(GoogleAuthUtil.class)
    public static class AuthUtil {
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            return token(accountName);
        }

        @Implementation
        protected static String getToken(Context context, Account account, String scope) {
            return token(account.name);
        }
    }

    /** The Identity API's authorization client: the device's Google account grants the scopes asked. */
    @Implements(Identity.class)
    public static class IdentityApi {
        @Implementation
        protected static AuthorizationClient getAuthorizationClient(Activity activity) {
            return client(activity);
        }

        @Implementation
        protected static AuthorizationClient getAuthorizationClient(Context context) {
            return client(context);
        }

        private static AuthorizationClient client(Context context) {
            return (AuthorizationClient) Proxy.newProxyInstance(AuthorizationClient.class.getClassLoader(), new Class<?>[] {AuthorizationClient.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                        if (method.getName().equals("equals")) return proxy == args[0];
                        if (!method.getName().equals("authorize")) return null;
                        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                        if (accounts.length == 0) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
                        List<String> scopes = new ArrayList<>();
                        for (Scope s : ((AuthorizationRequest) args[0]).getRequestedScopes()) scopes.add(s.getScopeUri());
                        return Tasks.forResult(new AuthorizationResult(null, token(accounts[0].name), null, scopes, null, null));
                    });
        }
    }
}
