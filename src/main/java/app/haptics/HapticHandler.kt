package app.haptics

/** Plays the haptic feedback of a [HapticType]. */
interface HapticHandler {
    fun onHaptic(type: HapticType)
}
