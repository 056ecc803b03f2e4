package com.xworld.free.welfare.game.app.io;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of Google sign-in, registered for every test and the start command in
 * robolectric.properties: Android's credential service (android.credentials.CredentialManager, which
 * androidx.credentials uses from SDK 34) on a device whose one Google account stands in for the user.
 * Robolectric's own service never answers. A request that asks for a Google ID token gets the token
 * that the stand-in backend (stubs/server/seed.json) binds to a known user, Alice's by default
 * (another with -Dstub.google.token=...); any other request finds no credential.
 */
@Implements(value = CredentialManager.class, minSdk = 34)
public class GoogleAccountShadow {
    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                 Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        boolean google = request.getCredentialOptions().stream().anyMatch(o -> o.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)
                || o.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL));
        if (!google) {
            executor.execute(() -> callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "no account for this request")));
            return;
        }
        String token = System.getProperty("stub.google.token", "stub-google-alice");
        GoogleIdTokenCredential account = new GoogleIdTokenCredential.Builder().setId(token + "@accounts.example").setIdToken(token).build();
        Shadows.shadowOf(AccountManager.get(context)).addAccount(new Account(account.getId(), "com.google")); // on the device
        GetCredentialResponse response = new GetCredentialResponse(new Credential(account.getType(), account.getData()));
        executor.execute(() -> callback.onResult(response));
    }
}
