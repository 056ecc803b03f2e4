/*
 * Signs a user in with Google through the AndroidX Credential Manager, and clears the stored
 * credential state on sign-out. loginGoogle builds a request with a Sign in with Google option for
 * the app's web client id and runs getCredential in a main-thread coroutine. It passes the
 * response to handleCredential, which turns it into a GoogleIdTokenCredential or says why it could
 * not. Results come back only through the two callbacks, and the class keeps no state between
 * calls.
 */
package pro.xworld.app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.xworld.free.welfare.game.app.io.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private const val TAG = "GoogleAccountHelper"

@SuppressLint("LogNotTimber")
class GoogleAccountHelper {

    /**
     * Only a CustomCredential whose type is the Google ID token type reaches onSuccess. A parse
     * failure, any other custom type, or a credential that is not custom each call onFailed with
     * type 0 and a message.
     */
    private fun handleCredential(
        result: GetCredentialResponse,
        onSuccess: (GoogleIdTokenCredential) -> Unit,
        onFailed: (type: Int, error: String?) -> Unit
    ) {
        // Handle the successfully returned credential.
        val credential = result.credential

        when (credential) {
            // GoogleIdToken credential
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)
                        onSuccess(googleIdTokenCredential)
                    } catch (e: GoogleIdTokenParsingException) {
                        // onFailed runs before the log line, so a callback that throws skips the
                        // log.
                        onFailed(0, e.message)
                        Log.e(TAG, "Received an invalid google id token response", e)
                    }
                } else {
                    // Catch any unrecognized custom credential type here.
                    onFailed(0, "error credential.type: ${credential.type}")
                    Log.e(TAG, "Unexpected type of credential: ${credential.type}")
                }
            }

            else -> {
                onFailed(0, "not customCredential")
                // Catch any unrecognized credential type here.
                Log.e(TAG, "Unexpected type of credential: CustomCredential")
            }
        }
    }

    fun loginGoogle(
        activity: Activity,
        onSuccess: (GoogleIdTokenCredential) -> Unit,
        onFailed: (type: Int, error: String?) -> Unit
    ) {

        // A new manager is made on every call, and the same activity is passed to getCredential so
        // the system sign-in sheet can be shown over it.
        val credentialManager = CredentialManager.create(activity)

        val googleIdOption: GetSignInWithGoogleOption = GetSignInWithGoogleOption.Builder(
            activity.getString(R.string.default_web_client_id)
        ).build()

        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        // The coroutine runs on the main dispatcher, so onSuccess and onFailed are both called on
        // the main thread. The scope is not kept, so the caller gets nothing it can cancel.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = credentialManager.getCredential(
                    activity,
                    request
                )
                handleCredential(result, onSuccess, onFailed)
            } catch (e: GetCredentialException) {
                // A user cancellation maps to type 1 and every other GetCredentialException maps
                // to 0. Exceptions of other kinds are not caught here.
                onFailed(if (e is GetCredentialCancellationException) 1 else 0, e.message)
                Log.e(TAG, "GetCredentialException token response", e)
            }
        }
    }

    /**
     * Returns the launched Job so a caller can join or cancel the clearing. Any exception is only
     * printed, so the caller sees a failed clear the same way as a successful one.
     */
    fun logoutGoogle(context: Context): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            try {
                val credentialManager = CredentialManager.create(context)
                credentialManager.clearCredentialState(ClearCredentialStateRequest())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
