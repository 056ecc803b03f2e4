/*
 * Wraps two platform haptic feedback constants in HapticType values, exposed through getters that
 * HapticType's companion forwards to.
 */
package app.haptics

import android.view.HapticFeedbackConstants

internal object HapticConstants {
    private val PRIMARY_TYPE = HapticType(HapticFeedbackConstants.LONG_PRESS)
    private val SECONDARY_TYPE = HapticType(HapticFeedbackConstants.TEXT_HANDLE_MOVE)

    val primaryType get() = PRIMARY_TYPE
    val secondaryType get() = SECONDARY_TYPE
}
