package pro.xworld.app.utils

import android.os.Build

/**
 * Probes of the phone maker's ROM, read from Build.MANUFACTURER.
 */
object DeviceRomChecker {
    private fun maker() = Build.MANUFACTURER.orEmpty().lowercase()

    @JvmStatic
    fun isMeizu() = maker().contains("meizu")

    /**
     * ROMs that block an app from opening its own screen while it is in the background (over a
     * settings page): Xiaomi, vivo, OPPO and its realme line.
     */
    @JvmStatic
    fun isRestrictedRom() = maker().let {
        it.contains("xiaomi") || it.contains("vivo") || it.contains("oppo") || it.contains("realme")
    }

    private fun makerIs(vararg names: String) = maker().let { m -> names.any { m.contains(it) } }

    @JvmStatic
    fun isNubia() = makerIs("nubia")

    @JvmStatic
    fun isSamsung() = makerIs("samsung")

    /** OPPO and its realme line run ColorOS. */
    @JvmStatic
    fun isColorOs() = makerIs("oppo", "realme")

    // Where each maker keeps its fingerprint settings screen.
    @JvmStatic
    fun usesFingerprintSettingsActivity() = makerIs("huawei", "honor")

    @JvmStatic
    fun usesNewFingerprintActivity() = makerIs("xiaomi")

    @JvmStatic
    fun usesFingerprintAndFaceSettings() = makerIs("vivo")

    @JvmStatic
    fun usesSecurityDashboard() = isMeizu()

    @JvmStatic
    fun usesChooseLockGeneric() = makerIs("lenovo", "letv")

    @JvmStatic
    fun usesFingerprintEnrollIntroduction() = makerIs("sony", "zte")

    @JvmStatic
    fun usesFingerprintEnrollSuggestion() = makerIs("oneplus")

    // How each launcher takes the app icon badge count.
    /** Huawei and Honor launchers: a call on their badge provider. */
    @JvmStatic
    fun isContextBadgeRom() = makerIs("huawei", "honor")

    /** Samsung and LG launchers: the BADGE_COUNT_UPDATE broadcast. */
    @JvmStatic
    fun isNotificationBadgeRom() = makerIs("samsung", "lg")

    /** Sony launcher: its UPDATE_BADGE broadcast. */
    @JvmStatic
    fun isLauncherBadgeRom() = makerIs("sony")

    /** MIUI: the count rides on the notification. */
    @JvmStatic
    fun isExtraNotificationBadgeRom() = makerIs("xiaomi")
}
