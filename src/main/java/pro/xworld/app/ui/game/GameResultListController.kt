package pro.xworld.app.ui.game

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import pro.xworld.app.net.bean.SudGameResult
import ui.binding.GameResultDialogBinding

/**
 * 游戏结算列表展示类
 */
class GameResultListController(val activity: Activity?, val users: List<SudGameResult>) {

    /**
     * Needs a non-null activity because Glide.with(activity!!) throws on null. The list is shown
     * in the order of users, unsorted.
     */
    fun bindList(binding: GameResultDialogBinding) {
        val requestManager = Glide.with(activity!!)
        val adapter = GameResultAdapter(requestManager)

        binding.resultList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.resultList.adapter = adapter

        adapter.submitList(users)
    }
}
