/*
 * Updates the dialog's cancel text each countdown tick, showing the label then the number in
 * parentheses.
 */
package pro.xworld.app.ui.game

import ui.binding.GameResultDialogBinding

internal class GameResultMulDialogCountdown(
    private val binding: GameResultDialogBinding,
    private val countdownText: String
) : (Long) -> Unit {
    override fun invoke(countdownValue: Long) {
        // For example, "Close" and a tick of 5 give "Close(5)".
        binding.cancelText.text = "$countdownText($countdownValue)"
    }
}
