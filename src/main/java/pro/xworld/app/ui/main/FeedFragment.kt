/*
 * The feed loads once per view. onViewCreated sends the request with an empty parameter map and
 * adds a row for each post. The list is new and empty with each view, so rows are only added,
 * never cleared. A failed request leaves the page empty.
 */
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
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.networld.task.TaskRepository

/**
 * News page of the home pager: the titles of the web3 community feed, loaded once per view.
 */
class FeedFragment : Fragment() {
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // An empty map sends no filter or paging values.
            val result = TaskRepository.instance.getCommunitySocialWeb(HashMap())
            val posts = (result as? BaseResult.Success)?.data?.data?.items ?: return@launch
            posts.forEach { post ->
                val title = post.postSummary?.title ?: post.postSummary?.text ?: return@forEach
                // Padding is given in raw pixels, not dp.
                list.addView(TextView(list.context).apply { text = title; setPadding(32, 16, 32, 16) })
            }
        }
    }
}
