/*
 * Plays haptic feedback on the given view by mapping a HapticType back to its platform constant;
 * any type other than the primary or secondary one does nothing.
 */
package app.haptics

import android.view.HapticFeedbackConstants
import android.view.View

class HapticPerformer(private val view: View) : HapticHandler {
    override fun onHaptic(type: HapticType) {
        when {
            type == HapticType.primaryType -> {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
            type == HapticType.secondaryType -> {
                view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
            }
        }
    }
}
