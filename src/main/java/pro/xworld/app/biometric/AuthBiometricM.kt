/*
 * Runs a fingerprint scan through FingerprintManagerCompat, tied to a Cipher, while showing a
 * BiometricDialog of its own. Setters store options first; authenticate then builds the cipher
 * from fallbackAllowed, keyAlias and iv and starts the scan. AuthCallback reports back through the
 * caller's success and error lambdas. The dialog field is shared by the outer class and
 * AuthCallback, which shows messages on it and dismisses it when the scan ends. Errors reach the
 * caller as a code and message: 10 on cancel, and 15 when the cipher cannot be built or the
 * success step fails.
 */
package pro.xworld.app.biometric

import android.app.Activity
import android.app.KeyguardManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.os.CancellationSignal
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
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

/**
 * Biometric authentication through FingerprintManagerCompat; shows its own BiometricDialog
 * while a scan is in progress.
 */
class AuthBiometricM(val activity: Activity) : BiometricAuth {

    private var title: String? = null
    private var subtitle: String? = null
    private var description: String? = null
    private var negativeButtonText: String? = null
    private var fallbackAllowed: Boolean = true
    private var keyAlias: String = "XWORLD_BIOMETRIC_KEY"
    /**
     * Stays null until setIv is called, and is handed to createCipher as is.
     */
    private var iv: ByteArray? = null
    /**
     * Holds only the latest call's dialog; AuthCallback reads it through owner when each callback
     * runs.
     */
    private var dialog: BiometricDialog? = null

    /**
     * Created on first use and shared by getErrorCode and authenticate.
     */
    val fingerprintManager: FingerprintManagerCompat by lazy { FingerprintManagerCompat.from(activity) }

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
        val keyguardManager = activity.getSystemService(KeyguardManager::class.java)
        // 1: no hardware, 14: no secure lock screen, 11: nothing enrolled, 0: ready
        return when (true) {
            // Branches are tried top to bottom and the first true one wins, so a device with no
            // hardware and no secure lock screen yields 1, not 14.
            !fingerprintManager.isHardwareDetected -> 1
            !keyguardManager.isKeyguardSecure -> 14
            !fingerprintManager.hasEnrolledFingerprints() -> 11
            else -> 0
        }
    }

    override fun setButtonVisible(enable: Boolean) {
        this.fallbackAllowed = enable
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun authenticate(
        success: (cipher: Cipher) -> Unit,
        error: (errMsgId: Int, errString: String) -> Unit
    ) {
        // Cancelling this signal runs notifyCancelled, which shows the cancel text and reports
        // code 10 through this call's error lambda.
        val cancellationSignal = CancellationSignal().apply {
            setOnCancelListener {
                notifyCancelled(error)
            }
        }
        // A dialog left from an earlier call is dismissed before the new one replaces it.
        dialog?.dismiss()
        dialog = null
        dialog = BiometricCreator.createDialog(activity)
        // A null message from the dialog becomes an empty string; the trailing lambda cancels the
        // signal, which leads to notifyCancelled.
        dialog?.configure(4, { code, msg -> error(code, msg ?: "") }) {
            cancellationSignal.cancel()
        }
        dialog?.show()

        var message = ""
        val cipher = try {
            createCipher(fallbackAllowed, keyAlias, iv)
        } catch (e: Throwable) {
            message = "M1:" + Log.getStackTraceString(e)
            null
        }

        // The dialog is already showing here, so on a missing cipher it shows the M1 message, code
        // 15 is reported and the dialog closes without any scan.
        if (null == cipher) {
            dialog?.showError(message)
            error(15, message)
            dialog?.dismiss()
        } else {
            // The cipher travels in the CryptoObject and comes back in the result handed to
            // onAuthenticationSucceeded.
            fingerprintManager.authenticate(
                FingerprintManagerCompat.CryptoObject(cipher),
                0,
                cancellationSignal,
                AuthCallback(success, this, error), null
            )
        }
    }

    private fun notifyCancelled(error: (errMsgId: Int, errString: String) -> Unit) {
        val errCode = 10
        val errMsg = activity.resources.getString(R.string.finger_tip_cancel)
        dialog?.showError(errMsg)
        error(errCode, errMsg)
    }

    private class AuthCallback(
        private val onSuccess: (cipher: Cipher) -> Unit,
        private val owner: AuthBiometricM,
        private val onError: (errMsgId: Int, errString: String) -> Unit
    ) : FingerprintManagerCompat.AuthenticationCallback() {
        /**
         * Final outcome: the text is shown and forwarded with the platform's code, then the dialog
         * closes.
         */
        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
            owner.dialog?.showError("$errString")
            Log.e("authenticate", "errorCode: $errMsgId")
            onError(errMsgId, "$errString")
            owner.dialog?.dismiss()
        }

        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
            // Any exception, including one thrown inside onSuccess, becomes code 15 with the M2
            // prefix; finally closes the dialog in both cases.
            try {
                val cipher = result?.cryptoObject?.cipher
                if (null != cipher) {
                    onSuccess(cipher)
                } else {
                    throw RuntimeException("cipher is null!")
                }
            } catch (e: Throwable) {
                Log.e("authenticate", e.message ?: "")
                val errString = "M2:" + Log.getStackTraceString(e)
                owner.dialog?.showError(errString)
                onError(15, errString)
            } finally {
                owner.dialog?.dismiss()
            }
        }

        /**
         * Not final: the text is shown as, for example, _5: text for id 5, and neither lambda
         * runs.
         */
        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
            owner.dialog?.showError("_${helpMsgId}: $helpString")
            Log.e("authenticate", "helpCode: $helpMsgId")
        }

        /**
         * A rejected finger only updates the dialog; no lambda runs, so the caller waits for a
         * later result.
         */
        override fun onAuthenticationFailed() {
            val msg = owner.activity.resources.getString(R.string.finger_tip_failed)
            owner.dialog?.showError(msg)
            Log.e("authenticate", "failedCode: 16")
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
     * Uses the BiometricAuth default; BiometricPromptAuth reaches it through its authManager.
     */
    override fun createCipher(fallbackAllowed: Boolean, keyAlias: String, iv: ByteArray?): Cipher {
        return super.createCipher(fallbackAllowed, keyAlias, iv)
    }

    override fun getStatusMessage(): String {
        return super.getStatusMessage()
    }

}
