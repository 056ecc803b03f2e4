/*
 * Fills a two-player game result dialog from the current user's point of view, showing either a
 * lose layout or a win layout. show inflates the binding, builds a dialog and calls bind. bind
 * compares the stored user id with both entries and sends the data to showLose or showResult.
 * Those two methods fill in the avatars through Glide, the names, the asset icon and the award
 * text. Both layout methods dereference activity with !!, so bind must only run while activity is
 * set, which show checks first.
 */
package pro.xworld.app.ui.game

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.bean.SudGameResult
import ui.binding.GameResultDialogBinding2

class GameResultRenderer(val activity: Activity?, val users: List<SudGameResult>) {

    /**
     * Picks the viewpoint by comparing the stored userId with both entries. A spectator sees
     * the entry ranked first as the winner under the game-over title.
     */
    fun bind(binding: GameResultDialogBinding2) {
        val userId = UserPrefs.getInstance(activity).userId
        // The list must hold at least two entries or these calls throw IndexOutOfBoundsException.
        // Any entries after the second are ignored.
        val myItem = users.get(0)
        val rivalItem = users.get(1)
        // Example: if the stored id matches the first entry and its gameRank is 2, that entry is
        // shown as the loser and the second entry as the winner.
        if (userId == myItem.userId) {
            if (myItem.gameRank != 1) {
                showLose(binding, myItem, rivalItem)
            } else {
                showResult(binding, myItem, rivalItem)
            }
        } else if (userId == rivalItem.userId) {
            if (rivalItem.gameRank != 1) {
                showLose(binding, rivalItem, myItem)
            } else {
                showResult(binding, rivalItem, myItem)
            }
        } else if (rivalItem.gameRank == 1 && myItem.gameRank != 1) {
            // Passing false swaps the "you win" title for the game-over title, while keeping the
            // win layout.
            showResult(binding, rivalItem, myItem, false)
        } else {
            showResult(binding, myItem, rivalItem, false)
        }
    }

    /**
     * The viewer's own entry goes in the lose slots and the rival fills the win slots. Only the
     * rival's asset icon and award amount are shown here.
     */
    private fun showLose(binding: GameResultDialogBinding2, myItem: SudGameResult, rivalItem: SudGameResult) {
        binding.myLoseLayout.visibility = View.VISIBLE
        binding.myWinLayout.visibility = View.GONE

        // title
        val title = activity!!.resources.getString(R.string.sud_game_you_lose)
        binding.titleText.text = title

        // my pic
        Glide.with(activity)
                .load(myItem.headUrl)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.myLoseIcon)

        // my text
        binding.myLoseNameText.text = myItem.username

        // rival win pic
        Glide.with(activity)
                .load(rivalItem.headUrl)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.rivalWinIcon)

        // rival win text
        binding.rivalWinNameText.text = rivalItem.username

        // rival win value
        val resId = when (rivalItem.assetType?.uppercase()) {
            "BTC" -> {
                R.mipmap.ic_wallet_symbol_btc
            }
            "USDT" -> {
                R.mipmap.ic_wallet_symbol_usdt
            }
            "BUILD" -> {
                R.mipmap.ic_build
            }
            "WORLD" -> {
                R.mipmap.ic_xct
            }
            "ENERGY" -> {
                R.mipmap.ic_wallet_symbol_engery
            }
            else -> null
        }
        // assetType is upper-cased before matching, so "btc" and "BTC" pick the same icon. A null
        // or unrecognised type leaves the icon as the layout already had it.
        if (resId != null) {
            binding.rivalWinValueIcon.setImageResource(resId)
        }

        // rival win value text
        binding.rivalWinValueText.text = "+" + rivalItem.awardAmount
    }

    /**
     * isWin only changes the title. myItem is always the entry placed in the win slots, and its
     * asset and award are the ones shown.
     */
    private fun showResult(binding: GameResultDialogBinding2, myItem: SudGameResult, rivalItem: SudGameResult,
                           isWin: Boolean = true) {
        binding.myLoseLayout.visibility = View.GONE
        binding.myWinLayout.visibility = View.VISIBLE

        // title
        val title = if (isWin) activity!!.resources.getString(R.string.sud_game_you_win) else activity!!.resources.getString(
                R.string.sud_game_over)
        binding.titleText.text = title

        // rival lose pic
        Glide.with(activity)
                .load(rivalItem.headUrl)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.rivalLoseIcon)

        // rival lose text
        binding.rivalLoseNameText.text = rivalItem.username

        // my win pic
        Glide.with(activity)
                .load(myItem.headUrl)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.myWinIcon)

        // my win text
        binding.myWinNameText.text = myItem.username

        // my win value
        val resId = when (myItem.assetType?.uppercase()) {
            "BTC" -> {
                R.mipmap.ic_wallet_symbol_btc
            }
            "USDT" -> {
                R.mipmap.ic_wallet_symbol_usdt
            }
            "BUILD" -> {
                R.mipmap.ic_build
            }
            "WORLD" -> {
                R.mipmap.ic_xct
            }
            "ENERGY" -> {
                R.mipmap.ic_wallet_symbol_engery
            }
            else -> null
        }
        // The asset-to-icon mapping here is the same as in showLose and should be kept in step
        // with it.
        if (resId != null) {
            binding.myWinValueIcon.setImageResource(resId)
        }

        // my win value text
        binding.myWinValueText.text = "+" + myItem.awardAmount
    }

    /**
     * Shows the two-player result in a dialog; setup runs with the dialog as receiver. The cancel
     * label counts down and closes the dialog at zero.
     */
    fun show(setup: Dialog.(GameResultDialogBinding2) -> Unit) {
        // The local val shadows the property and smart-casts it to non-null. With no activity, no
        // dialog is built and nothing is shown.
        val activity = activity ?: return
        val binding = GameResultDialogBinding2.inflate(activity.layoutInflater)
        val dialog = Dialog(activity, R.style.DialogStyle)
        dialog.setContentView(binding.root)
        // Back presses and outside touches do not close the dialog. Only the cancel label's click
        // or the countdown can dismiss it.
        dialog.setCancelable(false)
        dialog.setOnShowListener(EmptyShowListener2)
        dialog.setOnDismissListener(EmptyDismissListener2)
        dialog.setOnCancelListener(EmptyCancelListener2)
        bind(binding)
        binding.cancelText.setOnClickListener(DismissDialogClickListener(dialog))
        // setup runs after bind, so the caller can change views that bind has already filled.
        dialog.setup(binding)
        dialog.show()
        // The cancel label's text is read once here, after setup, and passed to the countdown
        // together with the dialog it dismisses.
        countDown(3, GameResultTwoDialogCountdown(binding, binding.cancelText.text.toString()), GameResultTwoDialogDismiss(dialog))
    }
}
