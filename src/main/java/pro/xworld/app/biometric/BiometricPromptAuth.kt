/*
 * Wraps the platform BiometricPrompt (API 28 and up) behind the BiometricAuth interface so a
 * caller can configure prompt texts, an IV and the fallback flag, then run authenticate. The
 * setters only store values in fields. authenticate reads them, builds the prompt, asks
 * authManager for a cipher bound to keyAlias, and shows the prompt with that cipher as its crypto
 * object. Results come back on the activity's main executor through PromptCallback, which hands
 * the unlocked cipher to the success lambda or reports a code and message to the error lambda.
 * Because the fields are read only when authenticate runs, the setters must be called before it.
 */
package pro.xworld.app.biometric

import android.app.Activity
import android.content.DialogInterface
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import android.util.Log
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.xworld.free.welfare.game.app.io.R
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException

@RequiresApi(Build.VERSION_CODES.P)
class BiometricPromptAuth(val activity: Activity) : BiometricAuth {

    private var title: String? = null
    private var subtitle: String? = null
    private var description: String? = null
    private var negativeButtonText: String? = null
    /**
     * Passed to createCipher as its first argument and changed only through setButtonVisible.
     */
    private var fallbackAllowed: Boolean = true
    /**
     * No setter changes this alias, so every authenticate call asks for the same key.
     */
    private var keyAlias: String = "XWORLD_BIOMETRIC_KEY"
    /**
     * Null until setIv runs, and passed unchanged to createCipher.
     */
    private var iv: ByteArray? = null
    /**
     * Does the cipher creation and holds the error code and status message that getErrorCode and
     * getStatusMessage return.
     */
    private val authManager = AuthBiometricM(activity)

    override fun setTitle(title: String?) {
        this.title = title
    }

    override fun setSubtitle(subtitle: String) {
        this.subtitle = subtitle
    }

    override fun setHint(description: String) {
        this.description = description
    }

    override fun setIv(iv: ByteArray) {
        this.iv = iv
    }

    override fun setNegativeButton(negativeButtonText: String) {
        this.negativeButtonText = negativeButtonText
    }

    override fun getErrorCode(): Int {
        return authManager.getErrorCode()
    }

    override fun setButtonVisible(enable: Boolean) {
        this.fallbackAllowed = enable
    }

    override fun authenticate(
        success: (cipher: Cipher) -> Unit,
        error: (errMsgId: Int, errString: String) -> Unit
    ) {

        // The listener reports cancellation as code 10 with the finger_tip_cancel text, the same
        // pair that a negative-button tap produces.
        val cancellationSignal = CancellationSignal().apply {
            setOnCancelListener {
                notifyCancelled(error)
            }
        }

        // Only the texts that were set are applied; without a negative button text, the
        // platform cancel label is used for the button.
        val builder = BiometricPrompt.Builder(activity).apply {
            title?.let {
                setTitle(it)
            }
            subtitle?.let {
                setSubtitle(it)
            }
            description?.let {
                setDescription(it)
            }
            (negativeButtonText ?: activity.getString(android.R.string.cancel)).let {
                // The click callback runs on the main executor, the same one used for the
                // authentication callbacks.
                setNegativeButton(it, activity.mainExecutor) { dialog, which ->
                    onNegativeClick(error, dialog, which)
                }
            }
        }

        val prompt = builder.build()
        // Stays empty unless cipher creation throws; in that case it holds "Q1:" followed by the
        // stack trace.
        var errString = ""
        // Any Throwable from createCipher is caught here, so a failure reaches the caller through
        // the error lambda instead of propagating out of authenticate.
        val cipher = try {
            createCipher(fallbackAllowed, keyAlias, iv)
        } catch (e: Throwable) {
            errString = "Q1:" + Log.getStackTraceString(e)
            null
        }
        // With no cipher the prompt is never shown, and the caller gets code 15 and the trace text
        // right away.
        if (null == cipher) {
            error(15, errString)
        } else {
            prompt.authenticate(
                BiometricPrompt.CryptoObject(cipher),
                cancellationSignal,
                activity.mainExecutor,
                PromptCallback(success, error, this)
            )
        }

    }

    private fun notifyCancelled(error: (errMsgId: Int, errString: String) -> Unit) {
        val errCode = 10
        val errMsg = activity.resources.getString(R.string.finger_tip_cancel)
        error(errCode, errMsg)
    }

    private fun onNegativeClick(
        error: (errMsgId: Int, errString: String) -> Unit,
        dialog: DialogInterface?,
        id: Int
    ) {
        // Dismisses the dialog before reporting code 10; the which value is not used.
        dialog?.dismiss()

        val errCode = 10
        val errMsg = activity.resources.getString(R.string.finger_tip_cancel)
        error(errCode, errMsg)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private class PromptCallback(
        private val onSuccess: (cipher: Cipher) -> Unit,
        private val onError: (errMsgId: Int, errString: String) -> Unit,
        private val owner: BiometricPromptAuth
    ) : BiometricPrompt.AuthenticationCallback() {

        /**
         * The string template turns a null message into the text "null" rather than passing null
         * on.
         */
        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
            Log.e("authenticate", "errorCode: $errMsgId")
            onError(errMsgId, "$errString")
        }

        /**
         * Help events only show a toast with the id and text; neither lambda is called and the
         * prompt stays active.
         */
        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
            Log.e("authenticate", "helpCode: $helpMsgId")
            Toast.makeText(
                owner.activity,
                "_${helpMsgId}: $helpString",
                Toast.LENGTH_SHORT
            ).show()
        }

        /**
         * A result without a cipher, or an exception thrown inside onSuccess itself, is caught and
         * turned into onError with code 15 and a "Q2:" stack trace, so onSuccess may have partly
         * run before onError is called.
         */
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
            try {
                val cipher = result?.cryptoObject?.cipher
                if (null != cipher) {
                    onSuccess(cipher)
                } else {
                    throw RuntimeException("cipher is null!")
                }
            } catch (e: Throwable) {
                Log.e("authenticate", e.message ?: "")
                val errString = "Q2:" + Log.getStackTraceString(e)
                onError(15, errString)
            }
        }

        /**
         * A rejected attempt is only shown as a toast; the prompt stays open for another try and
         * neither lambda is called.
         */
        override fun onAuthenticationFailed() {
            Log.e("authenticate", "failedCode: 16")
            Toast.makeText(
                owner.activity,
                owner.activity.resources.getString(R.string.finger_tip_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
        NoSuchPaddingException::class
    )
    /**
     * Uses the arguments it is given, not the fields; authenticate is what passes the fields in.
     */
    override fun createCipher(fallbackAllowed: Boolean, keyAlias: String, iv: ByteArray?): Cipher {
        return authManager.createCipher(fallbackAllowed, keyAlias, iv)
    }

    override fun getStatusMessage(): String {
        return authManager.getStatusMessage()
    }

}
