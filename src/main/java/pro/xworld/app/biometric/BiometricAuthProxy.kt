/*
 * Chooses one biometric implementation when the proxy is built and forwards every BiometricAuth
 * call to it unchanged. On Android Q (API 29) or later with useNativePrompt set, it uses
 * BiometricPromptAuth. Otherwise it uses AuthBiometricM, including on Q and later when
 * useNativePrompt is false.
 */
package pro.xworld.app.biometric

import android.app.Activity
import android.os.Build
import javax.crypto.Cipher

class BiometricAuthProxy(
    private val activity: Activity,
    useNativePrompt: Boolean
) : BiometricAuth {

    /**
     * The choice is fixed for the object's life, so a different useNativePrompt needs a new proxy.
     */
    private val delegate: BiometricAuth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && useNativePrompt) {
        BiometricPromptAuth(activity)
    } else {
        AuthBiometricM(activity)
    }

    override fun authenticate(onSuccess: (Cipher) -> Unit, onError: (Int, String) -> Unit) {
        delegate.authenticate(onSuccess, onError)
    }

    override fun getSavedData(): String = delegate.getSavedData()

    override fun setTitle(title: String?) {
        delegate.setTitle(title)
    }

    override fun setIv(iv: ByteArray) {
        delegate.setIv(iv)
    }

    override fun setNegativeButton(text: String) {
        delegate.setNegativeButton(text)
    }

    override fun setSubtitle(subtitle: String) {
        delegate.setSubtitle(subtitle)
    }

    override fun setHint(hint: String) {
        delegate.setHint(hint)
    }

    override fun getErrorCode(): Int = delegate.getErrorCode()

    override fun setButtonVisible(visible: Boolean) {
        delegate.setButtonVisible(visible)
    }
}
