/*
 * Opens the system screen for fingerprint setup, choosing the target activity through
 * DeviceRomChecker tests. openFingerprintSettings sends ColorOS devices to openColorOsFingerprint.
 * All other devices get an explicit component in the com.android.settings package, named by
 * getSettingsActivityName. Each failed start falls back to the next candidate, ending with the
 * general settings screen and, if even that fails, a toast.
 */
package pro.xworld.app.biometric

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.utils.DeviceRomChecker

object FingerprintSettingsOpener {

    private fun getSettingsActivityName(): String {
        // The checks run in order and the first match wins, so a device passing several checks
        // gets the earliest one. The last branch names the main Settings activity.
        return if (DeviceRomChecker.usesFingerprintSettingsActivity()) {
            "com.android.settings.fingerprint.FingerprintSettingsActivity"
        } else if (DeviceRomChecker.usesNewFingerprintActivity()) {
            "com.android.settings.NewFingerprintActivity"
        } else if (DeviceRomChecker.usesFingerprintAndFaceSettings()) {
            "com.android.settings.Settings\$FingerpintAndFaceSettingsActivity"
        } else if (DeviceRomChecker.usesSecurityDashboard()) {
            "com.android.settings.Settings\$SecurityDashboardActivity"
        } else if (DeviceRomChecker.usesChooseLockGeneric()) {
            "com.android.settings.ChooseLockGeneric"
        } else if (DeviceRomChecker.usesFingerprintEnrollIntroduction()) {
            "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction"
        } else if (DeviceRomChecker.isNubia()) {
            "cn.nubia.settings.fingerprint.FingerprintSettings"
        } else if (DeviceRomChecker.usesFingerprintEnrollSuggestion()) {
            "com.android.settings.Settings\$FingerprintEnrollSuggestionActivity"
        } else if (DeviceRomChecker.isSamsung()) {
            "com.samsung.android.settings.biometrics.BiometricsDisclaimerActivity"
        } else {
            "com.android.settings.Settings"
        }
    }

    fun openFingerprintSettings(context: Context?) {
        // A null context does nothing and gives the caller no signal.
        if (context == null) {
            return
        }
        try {
            if (DeviceRomChecker.isColorOs()) {
                openColorOsFingerprint(context)
            } else {
                val intent = Intent()
                intent.component = ComponentName("com.android.settings", getSettingsActivityName())
                intent.action = "android.intent.action.VIEW"
                // NEW_TASK lets the start work from a Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (_: Exception) {
            // Any exception from the start, such as a component that does not exist on this
            // device, leads to the general settings screen.
            openGenericSettings(context)
        }
    }

    private fun openColorOsFingerprint(context: Context) {
        // Tries the FingerLockActivity and then the FingerprintSettings component in
        // com.coloros.fingerprint, reusing one Intent. If both fail, it tries a ColorOS component
        // inside com.android.settings, and then general settings.
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                intent.component = ComponentName(
                    "com.coloros.fingerprint",
                    "com.coloros.fingerprint.FingerLockActivity"
                )
                context.startActivity(intent)
            } catch (_: Exception) {
                intent.component = ComponentName(
                    "com.coloros.fingerprint",
                    "com.coloros.fingerprint.FingerprintSettings"
                )
                context.startActivity(intent)
            }
        } catch (_: Exception) {
            val intentFallback = Intent()
            intentFallback.action = "android.intent.action.VIEW"
            intentFallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                intentFallback.component = ComponentName(
                    "com.android.settings",
                    "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings"
                )
                context.startActivity(intentFallback)
            } catch (_: Exception) {
                openGenericSettings(context)
            }
        }
    }

    private fun openGenericSettings(context: Context) {
        try {
            // Uses the action string of Settings.ACTION_SETTINGS. If even this cannot start, a
            // long toast shows permission_fingerprint_toast.
            context.startActivity(Intent("android.settings.SETTINGS"))
        } catch (e: Exception) {
            Toast.makeText(context, R.string.permission_fingerprint_toast, Toast.LENGTH_LONG).show()
        }
    }
}
