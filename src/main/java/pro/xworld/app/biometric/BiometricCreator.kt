/*
 * Runs a biometric check and uses the Cipher it yields either to encrypt a given string and save
 * it in UserPrefs or to decrypt the saved value. authenticate first screens the device. When
 * HexUtils.isNotEnrolled is true, or a fresh auth object reports error code 14 or 11, it shows a
 * BiometricDialog in mode 1, 2 or 3 and stops. Otherwise it builds an auth object, fills in its
 * prompt text and passes it to HexUtils.authenticateOrReportError with callbacks that do the
 * cipher work. createDialog builds the dialog used by those early exits.
 */
package pro.xworld.app.biometric

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import ui.binding.DialogBiometricBinding
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import android.view.Window

class BiometricCreator(val activity: Activity) {

    fun authenticate(
        keyAlias: String?,
        onSuccess: (String?) -> Unit,
        onError: (Int, String?) -> Unit
    ) {
        // Each early exit hands onError to the dialog, so the caller hears of the outcome only
        // when the user presses one of the dialog's buttons.
        if (HexUtils.isNotEnrolled(activity)) {
            val dialog = createDialog(activity)
            dialog.configure(1, onError, null)
            dialog.show()
            return
        }

        // This auth object is built only to read its error code, and each flow below creates its
        // own. Codes other than 14 and 11 fall through to the prompt.
        val errorCode = HexUtils.createBiometricAuth(activity).getErrorCode()
        when (errorCode) {
            14 -> {
                val dialog = createDialog(activity)
                dialog.configure(2, onError, null)
                dialog.show()
                return
            }

            11 -> {
                val dialog = createDialog(activity)
                dialog.configure(3, onError, null)
                dialog.show()
                return
            }
        }

        // Without data the stored data is decrypted, otherwise the given data is encrypted
        if (keyAlias.isNullOrEmpty()) {
            val auth = HexUtils.createBiometricAuth(activity)
            auth.setButtonVisible(false)
            auth.setTitle(activity.resources.getString(R.string.finger_title))
            auth.setSubtitle(activity.resources.getString(R.string.finger_tip_init))
            auth.setHint(activity.resources.getString(R.string.finger_hint))
            auth.setNegativeButton(activity.resources.getString(R.string.capture_playing_cancel))
            // A missing saved value makes decoded null. Both null and empty lead to error 17
            // without any prompt being shown.
            val keyFingerprint = UserPrefs.getInstance(activity).keyFingerprint
            val decoded = if (keyFingerprint != null) HexUtils.base64Decode(keyFingerprint) else null
            if (decoded.isNullOrEmpty()) {
                val message = activity.resources.getString(R.string.finger_tip_failed)
                onError(17, message)
            } else {
                val ivRaw = UserPrefs.getInstance(activity).keyCipherIv
                // The IV is read back by undoing the encrypt path's steps in reverse order:
                // base64Decode, then hexStringToBytes.
                val iv = HexUtils.hexStringToBytes(HexUtils.base64Decode(ivRaw))
                auth.setIv(iv)
                HexUtils.authenticateOrReportError(
                    auth,
                    activity,
                    { cipher ->
                        val plain = cipher.doFinal(HexUtils.hexStringToBytes(decoded))
                        // Here the caller gets the decrypted UTF-8 text, whereas the encrypt path
                        // hands back the hex ciphertext.
                        onSuccess(String(plain, Charsets.UTF_8))
                    },
                    { code, message -> onError(code, message) }
                )
            }
        } else {
            val auth = HexUtils.createBiometricAuth(activity)
            auth.setButtonVisible(true)
            auth.setTitle(activity.resources.getString(R.string.finger_title))
            auth.setSubtitle(activity.resources.getString(R.string.finger_tip_init))
            auth.setHint(activity.resources.getString(R.string.finger_hint))
            auth.setNegativeButton(activity.resources.getString(R.string.capture_playing_cancel))
            HexUtils.authenticateOrReportError(
                auth,
                activity,
                { cipher ->
                    val encrypted = HexUtils.bytesToHexString(cipher.doFinal(keyAlias.toByteArray(Charsets.UTF_8)))
                    val prefs = UserPrefs.getInstance(this.activity)
                    prefs.keyFingerprint = HexUtils.base64Encode(encrypted)
                    prefs.keyCipherIv = HexUtils.base64Encode(HexUtils.bytesToHexString(cipher.iv))
                    onSuccess(encrypted)
                },
                { code, message -> onError(code, message) }
            )
        }
    }

    companion object {

        /**
         * Returns a dialog that has already been created, so its listeners are wired and it shows
         * the default mode until configure is called. Back presses and outside touches cannot
         * close it; only its own buttons can.
         */
        @SuppressLint("InflateParams")
        fun createDialog(activity: Activity): BiometricDialog {
            val inflater = LayoutInflater.from(activity)
            val binding = DialogBiometricBinding.inflate(inflater)
            val root = binding.getRoot()
            root.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val dialog = BiometricDialog(activity, binding)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(root)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.setOnShowListener { onShow(it) }
            dialog.setOnDismissListener { onDismiss(it) }
            dialog.setOnCancelListener { onCancel(it) }
            dialog.create()
            return dialog
        }

        private fun onDismiss(dialogInterface: DialogInterface) {}
        private fun onShow(dialogInterface: DialogInterface) {}
        private fun onCancel(dialogInterface: DialogInterface) {}
    }
}
