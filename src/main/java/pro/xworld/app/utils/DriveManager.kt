/*
 * Connects an Activity to Google Drive through a chain of fallbacks and reports every outcome to
 * one Callback. start stores the callback and calls ensureSignedIn. When an account name is
 * stored, ensureSignedIn asks Identity for authorization; otherwise it signs in through
 * GoogleAccountHelper. Either path ends in createDriveService, which wraps a Drive client in
 * DriveFileHelper and calls onReady. Failures fall back to requestDriveScope, whose account
 * chooser returns under REQUEST_CODE_SIGN_IN, so the host must forward results to
 * onActivityResult. File reads, saves and creation need onReady first, and they report results
 * through onError, including successes as code 0.
 */
package pro.xworld.app.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Pair
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.auth.http.HttpCredentialsAdapter
import com.google.auth.oauth2.AccessToken
import com.google.auth.oauth2.OAuth2Credentials
import com.xworld.free.welfare.game.app.io.R
import host.ActivityResultHost
import listener.ActivityResultListener
import java.util.Collections

@SuppressLint("LogNotTimber")
class DriveManager(
    private val activity: Activity,
    private val launcherCallback: ActivityResultListener
) {

    /**
     * onReady fires once a Drive client is built. onError carries failures as codes -10 to -16 and
     * also successful reads and saves as code 0, with the file content or a success message.
     */
    interface Callback {
        fun onReady()
        fun onError(code: Int, fileId: String?, message: String?)
    }

    companion object {
        private const val TAG = "DriveRESTAPI"
        /**
         * Used for the account chooser and for delayed recovery intents, so both kinds of result
         * reach the sign-in branch of onActivityResult and then handleSignInResult.
         */
        private const val REQUEST_CODE_SIGN_IN = 10001
        /**
         * Used for the Identity authorization UI; it is registered with ActivityResultHost before
         * the intent sender starts.
         */
        private const val REQUEST_CODE_IDENTITY_AUTHORIZE = 10002
    }

    /**
     * Null until createDriveService succeeds; readFile, saveFile and saveContentToDrive report -10
     * while it is null.
     */
    private var driveService: DriveFileHelper? = null
    private var callback: Callback? = null
    /**
     * Shared by read and create failures, so failures of either kind count toward the same limit.
     * It is reset by start and whenever the limit is reached.
     */
    private var retryCount = 0
    /**
     * Set by start and cleared by notifyError; onReady leaves it set. resumeAfterSignIn acts only
     * while this is set and authorizing is false.
     */
    private var pendingSignIn = false
    /**
     * Set once a sign-in or authorization step has produced a result or a token; while it is true,
     * resumeAfterSignIn does nothing.
     */
    private var authorizing = false
    /**
     * Set when the authorization UI returns a non-OK result or no data;
     * resetAuthorizingIfCancelled then clears authorizing.
     */
    private var authCancelled = false

    /**
     * Resets retry and authorization flags before each attempt, so flags left over from an earlier
     * run cannot block resumeAfterSignIn.
     */
    fun start(callback: Callback) {
        this.callback = callback
        retryCount = 0
        authorizing = false
        pendingSignIn = true
        ensureSignedIn()
    }

    fun fallbackToScope() {
        requestDriveScope()
    }

    /**
     * Reads the chosen account from the "authAccount" extra. Passes false to createDriveService,
     * so a failure here reports -11 instead of opening the chooser again.
     */
    fun handleSignInResult(data: Intent?) {
        try {
            val result: String? = data?.getExtras()?.getString("authAccount")
            if (result != null) {
                val credential = GoogleAccountCredential.usingOAuth2(
                    activity,
                    Collections.singleton<String>("https://www.googleapis.com/auth/drive.file")
                )
                credential.selectedAccountName = result
                // selectedAccount is null when the name does not resolve to a device account, and
                // that case reports -11.
                if (credential.selectedAccount != null) {
                    // Storing the name makes the next ensureSignedIn take the Identity
                    // authorization path.
                    StorageProvider.getNormalStore()
                        .putString("google_account_name", result)
                    createDriveService(credential, false)
                } else {
                    Log.e(TAG, "Unable to get account: selected account is null")
                    notifyError(-11, null, "Unable to get account: selected account is null")
                }
            } else {
                notifyError(-11, null, "Unable to get account: accountName is null")
            }
        } catch (e: Exception) {
            Log.e(TAG, "failed to handleDriveSignInResultData", e)
            notifyError(-11, null, "failed to get credential: ${e.message}")
        }
    }

    fun handleAuthorizeResult(data: Intent?) {
        var result: AuthorizationResult? = null
        try {
            // A throwing or unusable intent is logged and treated like a null result, which falls
            // back to the account chooser.
            result = Identity.getAuthorizationClient(activity).getAuthorizationResultFromIntent(data)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to handleIdentityAuthorizeResultData", e)
        }
        if (result == null) {
            requestDriveScope()
            return
        }
        buildHttpCredentials(result)
    }

    /**
     * Acts only for REQUEST_CODE_SIGN_IN. It clears the stored account, so the next start goes
     * through sign-in again, and then reports -16.
     */
    fun handleMissingDriveApp(requestCode: Int) {
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            StorageProvider.getNormalStore().remove("google_account_name")
            notifyError(-16, null, "Have not Drive APP.")
        }
    }

    /**
     * Acts only if sign-in is still pending and no step has set authorizing. It then clears
     * authCancelled and reports -16 with the stored account removed, the same as for a missing
     * Drive app.
     */
    fun resumeAfterSignIn() {
        if (!pendingSignIn || authorizing) return
        authCancelled = false
        handleMissingDriveApp(REQUEST_CODE_SIGN_IN)
    }

    fun resetAuthorizingIfCancelled() {
        if (authCancelled) {
            authorizing = false
        }
    }

    fun readFile(fileId: String?) {
        // The -10 report passes the empty-string form of the id, while the -13 report passes the
        // original id, which may be null.
        val nnFileId = fileId.orEmpty()
        if (driveService == null) {
            notifyError(
                -10,
                nnFileId,
                "DriveServiceHelper is not init."
            )
            return
        }
        if (fileId.isNullOrEmpty()) {
            notifyError(-13, fileId, "File id is empty.")
            return
        }
        val readTask = driveService!!.readFileAsync(fileId.orEmpty())
        readTask.addOnSuccessListener { result ->
            val content: String? = result?.second
            // Success goes through onError with code 0 and the second element of the result pair
            // as the message; a null result gives a null message.
            notifyError(0, fileId, content)
        }.addOnFailureListener { exception: Exception? ->
            onReadFailure(fileId, exception)
        }
    }

    private fun onReadFailure(fileId: String?, exception: Exception?) {
        Log.e(TAG, "Couldn't read file.", exception)
        // retryCount is checked before it is raised. Starting from 0, failures one to four each
        // increment it, and the fifth failure (count 4) resets it and reports -15 without
        // recovery.
        if (retryCount > 3) {
            retryCount = 0
            notifyError(-15, fileId, "Couldn't read file: " + exception?.cause?.message.orEmpty())
            return
        }
        retryCount++
        try {
            if (exception is UserRecoverableAuthIOException) {
                // Relaunches the consent intent after 2 seconds under REQUEST_CODE_SIGN_IN and
                // reports nothing. Nothing retries the read afterwards; the caller must call
                // readFile again.
                launchDriveIntentDelayed(exception.getIntent())
            } else {
                // A notFound reason in the JSON error clears the stored account name, so the next
                // start signs in again.
                if (exception is GoogleJsonResponseException
                    && exception.message?.contains("\"reason\": \"notFound\"") == true
                ) {
                    StorageProvider.getNormalStore().remove("google_account_name")
                }
                notifyError(-15, fileId, "Couldn't read file: " + exception?.cause?.message.orEmpty())
            }
        } catch (e2: Exception) {
            notifyError(-15, fileId, "Couldn't read file: " + exception?.cause?.message.orEmpty())
        }
    }

    fun saveFile(fileId: String?, fileName: String?, fileContent: String?) {
        // fileName and fileContent pass through unchecked, so null values go straight to
        // updateFileAsync.
        val nnfileId = fileId.orEmpty()
        if (driveService == null) {
            notifyError(
                -10,
                nnfileId,
                "DriveServiceHelper is not init."
            )
            return
        }
        if (fileId.isNullOrEmpty()) {
            notifyError(-13, fileId, "File id is empty.")
            return
        }
        val saveTask = driveService!!.updateFileAsync(nnfileId, fileName, fileContent)
        saveTask.addOnSuccessListener {
            notifyError(0, fileId, "Save file success.")
        }.addOnFailureListener { exception: Exception? ->
            onSaveFailure(fileId, exception)
        }
    }

    private fun onSaveFailure(fileId: String?, exception: Exception?) {
        // Save failures report -14 at once, with no retry or recovery, and leave retryCount
        // unchanged.
        notifyError(-14, fileId, "Unable to save file via REST: " + exception?.cause?.message.orEmpty())
        Log.e(TAG, "Unable to save file via REST.", exception)
    }

    fun saveContentToDrive(fileName: String, fileContent: String) {
        if (driveService == null) {
            notifyError(-10, null, "DriveServiceHelper is not init.")
            return
        }
        // Creates the file first, then writes into it through saveFile with the new id; a null or
        // empty id from creation ends as -13 in saveFile.
        val createTask = driveService!!.createFileAsync()
        createTask.addOnSuccessListener { fileId: String? ->
            saveFile(fileId, fileName, fileContent)
        }.addOnFailureListener { exception: Exception? ->
            onCreateFailure(exception)
        }
    }

    private fun onCreateFailure(exception: Exception?) {
        var fileId: String? = null
        Log.e(TAG, "Couldn't create file.", exception)
        // Applies the same limit as onReadFailure on the shared retryCount: the fifth consecutive
        // failure reports -12.
        if (retryCount > 3) {
            retryCount = 0
            notifyError(-12, null, "Couldn't create file: " + exception?.cause?.message.orEmpty())
            return
        }
        retryCount++
        try {
            if (exception is UserRecoverableAuthIOException) {
                launchDriveIntentDelayed(exception.getIntent())
            } else {
                notifyError(-12, fileId, "Couldn't create file: " + exception?.cause?.message.orEmpty())
            }
        } catch (e2: Exception) {
            notifyError(-12, fileId, "Couldn't create file: " + exception?.cause?.message.orEmpty())
        }
    }

    fun launchDriveIntent(intent: Intent) {
        // The ActivityResultHost overload also hands launcherCallback to the host. A plain
        // Activity receives the result in its own onActivityResult, which has to forward it here.
        if (activity is ActivityResultHost) {
            (activity as ActivityResultHost).startActivityForResult(intent, REQUEST_CODE_SIGN_IN, launcherCallback)
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN)
        }
    }

    fun launchDriveIntentDelayed(intent: Intent) {
        // Posts to the main looper, so the launch runs on the main thread 2000 ms later, whichever
        // thread reported the failure.
        Handler(Looper.getMainLooper()).postDelayed({ launchDriveIntent(intent) }, 2000)
    }

    /**
     * Requests the drive.file scope. A result with a resolution needs user consent through its
     * pending intent; one without a resolution already carries a token and goes straight to
     * buildHttpCredentials.
     */
    fun checkIdentityAuthorization() {
        val scopes = listOf(Scope("https://www.googleapis.com/auth/drive.file"))
        val req = AuthorizationRequest.builder().setRequestedScopes(scopes).build()
        val task = Identity.getAuthorizationClient(activity).authorize(req)
        task.addOnSuccessListener { result ->
            if (result.hasResolution()) {
                val pending = result.pendingIntent
                try {
                    // The listener is registered before the intent sender starts, so the host
                    // holds it by the time the result arrives under
                    // REQUEST_CODE_IDENTITY_AUTHORIZE.
                    if (activity is ActivityResultHost) {
                        (activity as ActivityResultHost).registerActivityResultListener(REQUEST_CODE_IDENTITY_AUTHORIZE, launcherCallback)
                    }
                    activity.startIntentSenderForResult(
                        pending?.intentSender,
                        REQUEST_CODE_IDENTITY_AUTHORIZE,
                        null, 0, 0, 0, null
                    )
                } catch (e: Exception) {
                    Log.e(TAG, if (e is IntentSender.SendIntentException) "Couldn't start Authorization UI: ${e.getLocalizedMessage()}" else "Couldn't start IntentSender: ${e.message}")
                    // Any failure to show the consent UI falls back to the account chooser.
                    requestDriveScope()
                }
            } else {
                authorizing = true
                buildHttpCredentials(result)
            }
        }.addOnFailureListener { e: Exception ->
            Log.e(TAG, "Failed to authorize", e)
            requestDriveScope()
        }
    }
    fun checkSignIn() {
        val accountHelper = GoogleAccountHelper()
        // The success lambda uses account.id as the account name for a drive.file credential. If
        // that name resolves, it is stored and the service is built with scope fallback on.
        accountHelper.loginGoogle(
            activity,
            { account ->
                try {
                    authorizing = true
                    val credential = GoogleAccountCredential.usingOAuth2(
                        activity,
                        Collections.singleton<String>("https://www.googleapis.com/auth/drive.file")
                    )
                    credential.setSelectedAccountName(account.id)
                    if (credential.selectedAccount != null) {
                        StorageProvider.getNormalStore().putString(
                            "google_account_name",
                            account.id
                        )
                        createDriveService(credential, true)
                    } else {
                        Log.e(TAG, "Unable to sign in: selected account is null")
                        requestDriveScope()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "failed to get GoogleAccountCredential", e)
                    requestDriveScope()
                }
            },
            { code, message ->
                Log.e(TAG, "error to get GoogleAccountCredential: $message")
                // Only error code 0 opens the account chooser; other codes are just logged, and
                // the callback gets no report.
                if (code == 0) {
                    authorizing = true
                    requestDriveScope()
                }
            }
        )
    }

    // On failure, falls back to requesting the Drive scope when retryWithScope is set.
    fun createDriveService(adapter: HttpRequestInitializer, retryWithScope: Boolean = true) {
        var googleDriveService: Drive?
        try {
            googleDriveService = Drive.Builder(NetHttpTransport(), GsonFactory(), adapter)
                .apply { activity.getString(R.string.backend_override).trim().takeIf { it.isNotEmpty() }?.let { setRootUrl(it) } }
                .setApplicationName("Drive About Xworld").build()
        } catch (e: Exception) {
            Log.e(TAG, "failed to get googleDriveService", e)
            googleDriveService = null
        }
        // This is the only place onReady fires. With retryWithScope false, a failure ends as -11
        // instead of reopening the chooser.
        if (googleDriveService != null) {
            driveService = DriveFileHelper(googleDriveService)
            callback?.onReady()
        } else {
            Log.e(TAG, "Unable to sign in: googleDriveService is null")
            if (retryWithScope) {
                requestDriveScope()
            } else {
                notifyError(-11, null, "failed to get drive")
            }
        }
    }

    fun ensureSignedIn() {
        val accountName = StorageProvider.getNormalStore()
            .getString("google_account_name")
        // A name stored by an earlier run or by handleSignInResult skips GoogleAccountHelper and
        // asks Identity for the scope directly.
        if (accountName.isNullOrEmpty()) {
            Log.e(TAG, "Unable to sign in: account name is empty")
            checkSignIn()
            return
        }
        checkIdentityAuthorization()
    }

    fun buildHttpCredentials(result: AuthorizationResult) {
        var adapter: HttpCredentialsAdapter?

        try {
            // The access token becomes OAuth2 credentials with only the token value set, and the
            // service is then built with scope fallback on.
            val token: String? = result.getAccessToken()
            val credentials = OAuth2Credentials.create(
                AccessToken.newBuilder().setTokenValue(token).build()
            )
            adapter = HttpCredentialsAdapter(credentials)
        } catch (e: Exception) {
            Log.e(TAG, "failed to get HttpCredentialsAdapter", e)
            adapter = null
        }
        if (adapter != null) {
            createDriveService(adapter, true)
        } else {
            Log.e(TAG, "Unable to authorization: HttpCredentialsAdapter is null")
            requestDriveScope()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Request codes not handled here are ignored. Both branches set authorizing first, so
            // resumeAfterSignIn stops acting once any result arrives.
            when (requestCode) {
                REQUEST_CODE_SIGN_IN -> {
                    authorizing = true
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        handleSignInResult(data)
                    } else {
                        handleMissingDriveApp(requestCode)
                    }
                }
                REQUEST_CODE_IDENTITY_AUTHORIZE -> {
                    authorizing = true
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        handleAuthorizeResult(data)
                    } else {
                        // Cancelling the consent UI opens the account chooser and sets
                        // authCancelled, so that resetAuthorizingIfCancelled can later clear
                        // authorizing.
                        fallbackToScope()
                        authCancelled = true
                    }
                }
            }
        }

    /**
     * The single path for failures and for code 0 successes; clearing pendingSignIn stops
     * resumeAfterSignIn from reporting again.
     */
    fun notifyError(code: Int, fileId: String?, message: String?) {
        callback?.onError(code, fileId, message)
        pendingSignIn = false
    }

    fun requestDriveScope() {
        try {
            val credential = GoogleAccountCredential.usingOAuth2(
                activity,
                Collections.singleton<String>("https://www.googleapis.com/auth/drive.file")
            )
            val intent = credential.newChooseAccountIntent()

            // When nothing on the device can handle the chooser intent, this reports -16 instead
            // of launching.
            val hasDriveIntent = AppUtils.canResolveIntent(activity, intent)

            if (hasDriveIntent) {
                if (activity is ActivityResultHost) {
                    (activity as ActivityResultHost).startActivityForResult(intent, REQUEST_CODE_SIGN_IN, launcherCallback)
                } else {
                    activity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN)
                }
            } else {
                notifyError(-16, null, "Have not Drive Intent.")
            }
        } catch (e: Exception) {
            Log.e(TAG, "failed to requestDriveScope", e)
            notifyError(-11, null, "failed to get credential: ${e.message}")
        }
    }

}
