/*
 * Lists game results in a vertical RecyclerView inside a non-cancelable dialog. The show method
 * inflates the binding, fills the list through bindList, and makes the cancel label dismiss the
 * dialog. It then lets the caller's setup adjust the dialog, shows it, and starts a five-step
 * countdown.
 */
package pro.xworld.app.ui.game

import android.app.Activity
import android.app.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.SudGameResult
import ui.binding.GameResultDialogBinding

/**
 * 游戏结算列表展示类
 */
class GameResultListController(val activity: Activity?, val users: List<SudGameResult>) {

    fun bindList(binding: GameResultDialogBinding) {
        // The !! throws if activity is null; show returns early in that case, but a direct
        // bindList call does not.
        val requestManager = Glide.with(activity!!)
        val adapter = GameResultAdapter(requestManager)

        // Vertical and not reversed, so rows keep the order of users.
        binding.resultList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.resultList.adapter = adapter

        adapter.submitList(users)
    }

    /**
     * Shows the list in a dialog; setup runs with the dialog as receiver, e.g. to wire the confirm
     * button. The cancel label counts down and closes the dialog at zero.
     */
    fun show(setup: Dialog.(GameResultDialogBinding) -> Unit) {
        val activity = activity ?: return
        val binding = GameResultDialogBinding.inflate(activity.layoutInflater)
        val dialog = Dialog(activity, R.style.DialogStyle)
        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.setOnShowListener(EmptyShowListener)
        dialog.setOnDismissListener(EmptyDismissListener)
        dialog.setOnCancelListener(EmptyCancelListener)
        bindList(binding)
        binding.cancelText.setOnClickListener(DialogDismissClickListener(dialog))
        dialog.setup(binding)
        dialog.show()
        countDown(5, GameResultMulDialogCountdown(binding, binding.cancelText.text.toString()), GameResultMulDialogDismiss(dialog))
    }
}
