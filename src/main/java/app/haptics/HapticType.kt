/*
 * Inline value class wrapping a platform haptic constant; the companion forwards to
 * HapticConstants.
 */
package app.haptics

@JvmInline
value class HapticType(val value: Int) {

    companion object HapticTypes {
        val primaryType get() = HapticConstants.primaryType
        val secondaryType get() = HapticConstants.secondaryType
    }
}
