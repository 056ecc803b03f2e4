package pro.xworld.app.biometric

import android.app.Activity

/**
 * Whether the device can do fingerprint authentication at all: it has the hardware (the prompt
 * reports no code 1). [useBiometricPrompt] picks the implementation as [HexUtils.createBiometricAuth] does.
 */
class BiometricChecker(private val activity: Activity, private val useBiometricPrompt: Boolean) {

    fun isSupported(): Boolean = BiometricAuthProxy(activity, useBiometricPrompt).getErrorCode() != 1
}
