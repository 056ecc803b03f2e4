package pro.xworld.app.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.MissionProgress
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.networld.task.TaskRepository

/**
 * Mission page of the home pager (users whose user_field is not 1): the daily mission progress
 * from mission_v2, reloaded each time the page resumes.
 */
open class MissionFragment : Fragment() {
    protected lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        return list
    }

    override fun onResume() {
        super.onResume()
        viewLifecycleOwner.lifecycleScope.launch {
            val result = TaskRepository.instance.getMissionInfo()
            // A failed load keeps what the page already shows.
            val progress = (result as? BaseResult.Success)?.data?.data ?: return@launch
            list.removeAllViews()
            rows(progress).forEach { addRow(it) }
        }
    }

    protected open fun rows(progress: MissionProgress): List<String> =
        listOf("${progress.completeCnt ?: 0}/${progress.totalCnt ?: 0}")

    private fun addRow(text: String) {
        list.addView(TextView(list.context).apply { this.text = text; setPadding(32, 16, 32, 16) })
    }
}
