/*
 * Shows either a fans list (category 0) or a follows list (any other category) of AttentionInfo
 * rows in a RecyclerView, with a header holding the empty-state text, a load-more footer and a
 * skeleton placeholder. onCreate gets the view model and subscribes to the first-page, next-page
 * and state LiveData of both lists. onViewCreated reads the category, registers a tick listener
 * with the host for the fans list only, builds the adapter and requests the first page. A follow
 * button click requires a logged-in user, sends the follow or cancel query, and on success flips
 * the row's status and updates that row.
 */
package pro.xworld.app.ui.attention

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.AttentionFragmentBinding as AttentionBinding
import binding.AttentionHeaderBinding
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.bean.AttentionInfo
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.views.LoadMoreHelper
import skeleton.PlaceholderFactory
import skeleton.SkeletonScreen

class AttentionFragment : Fragment() {
    private lateinit var binding: AttentionBinding
    private lateinit var viewModel: AttentionViewModel
    private lateinit var bindingHeader: AttentionHeaderBinding
    /**
     * Set from the host in onViewCreated; used to register the tick listener and, in follows mode,
     * to report changed user ids.
     */
    private var activity: AttentionActivity? = null
    private var adapter: AttentionAdapter? = null
    private var loadMoreHelper: LoadMoreHelper? = null
    private var skeletonScreen: SkeletonScreen? = null
    /**
     * 0 selects the fans list and any other value the follows list. It is read from arguments in
     * onViewCreated, so it stays 0 until then.
     */
    private var actionCategory = 0
    /**
     * True between onResume and onPause; the tick listener ignores ticks while it is true.
     */
    private var resumed: Boolean = false
    /**
     * The fragment instance outlives its view, so onViewCreated can run again; this flag keeps the
     * listener from being added to the activity a second time.
     */
    private var tickListenerAdded: Boolean = false
    /**
     * The row click only enforces login; for a logged-in user it just logs the position, user id
     * and status.
     */
    private val onItemClickListener: (AttentionInfo?, Int, View) -> Unit = { item, position, _ ->
        if (!redirectToLoginIfNeeded()) {
            Log.e("test", "$position, ${item?.userId}, ${item?.status}")
        }
    }
    private val onItemButtonClickListener: (AttentionInfo?, Int, View) -> Unit = { item, position, _ ->
        onFollowClick(item, position)
    }

    private fun updateFollowUp(item: AttentionInfo, targetPosition: Int) {
        // A null userId is sent as 0. The result is observed with viewLifecycleOwner, so a reply
        // that arrives after the view is destroyed is dropped.
        viewModel.queryFollowUp(item.userId ?: 0L).observe(viewLifecycleOwner) {
            if (it != null && it.isSuccess()) {
                item.status = 1
                updateFollowItem(item, targetPosition)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment itself as owner, so they stay registered across view
        // recreation. They reach the adapter through adapter?., so data that arrives before
        // initAdapter runs is ignored.
        viewModel = ViewModelProvider(this).get(AttentionViewModel::class.java)
        observeData()
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AttentionBinding.inflate(inflater)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = getActivity() as AttentionActivity?
        actionCategory = arguments?.getInt("action_category") ?: 0
        // The category must be read before this call, because the listener is only added in fans
        // mode.
        bindActivityCallback()
        initAdapter(view)
        // Load-more state is reset before the first-page request, so a recreated view starts
        // paging again from the top.
        loadMoreHelper?.reset()
        if (actionCategory == 0) {
            viewModel.refreshFans()
        } else {
            viewModel.refreshFollows()
        }
    }

    private fun initAdapter(view: View) {
        adapter = AttentionAdapter(Glide.with(this)).apply {
            setOnItemClickListener(onItemClickListener)
            setOnButtonClickListener(onItemButtonClickListener)
        }
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = adapter
        // The header is the first adapter item. This is why showList removes rows starting at
        // position 1 and why the tick listener adds the header count to data indexes.
        bindingHeader = AttentionHeaderBinding.inflate(LayoutInflater.from(view.context), binding.recyclerView, false)
        bindingHeader.emptyText.text = resources.getString(R.string.no_content)
        bindingHeader.emptyText.visibility = View.GONE
        adapter?.addHeader(bindingHeader.root)
        loadMoreHelper = LoadMoreHelper(binding.recyclerView, linearLayoutManager).apply {
            setPreloadCount(2)
            setOnLoadMoreListener { loadMore() }
            // footerView comes from LoadMoreHelper, so getFooterCount includes it when showList
            // computes the number of data rows.
            adapter?.addFooter(footerView)
        }
        // The skeleton stays up until showList hides it when the first page arrives.
        skeletonScreen = PlaceholderFactory
                .bind(binding.recyclerView)
                .adapter(adapter)
                .load(R.layout.layout_skeleton_attention)
                .show()
    }

    private fun bindActivityCallback() {
        if (actionCategory == 0 && !tickListenerAdded) {
            tickListenerAdded = true
            // While this page is in the background, mirror follow changes made elsewhere
            activity?.addListener(object : TickListener {
                override fun onTick(tickedUserId: Long) {
                    // While resumed, this page's own button clicks have already updated the rows,
                    // so an echoed tick would flip a status back.
                    if (resumed) {
                        return
                    }
                    if (tickedUserId <= 0) {
                        return
                    }
                    adapter?.let {
                        // This is a linear search by userId. Only the first match is toggled
                        // between 1 and 0. Example: data index 3 with one header notifies adapter
                        // position 4.
                        for (index in 0 until it.data.size) {
                            val userId = it.data[index].userId
                            if (userId != null && tickedUserId == userId) {
                                if (it.data[index].status == 1) {
                                    it.data[index].status = 0
                                } else {
                                    it.data[index].status = 1
                                }
                                it.notifyItemChanged(index + it.getHeaderCount())
                                return
                            }
                        }
                    }
                }
            })
        }
    }
    /**
     * Next-page results are appended. A null or empty page changes nothing.
     */
    private fun applyListIfNotEmpty(list: List<AttentionInfo>?) {
        if (!list.isNullOrEmpty()) {
            adapter?.addData(list)
        }
    }
    private fun observeData() {
        viewModel.getFollowsData().observe(this) {
            showList(it)
        }
        viewModel.getFollowsMoreData().observe(this) {
            applyListIfNotEmpty(it)
        }
        // Codes 0 and 1 update the footer only when the list has rows or the adapter is null. Code
        // 2 hides the footer entirely on an empty list instead of showing the end marker. Code 3
        // shows the error footer in every case.
        viewModel.getFollowsStateData().observe(this) {
            when (it) {
                0 -> {
                    if (adapter?.data?.isEmpty() != true) {
                        this.loadMoreHelper?.showLoading()
                    }
                }
                1 -> {
                    if (adapter?.data?.isEmpty() != true) {
                        this.loadMoreHelper?.showComplete()
                    }
                }
                2 -> {
                    if (adapter?.data?.isEmpty() == true) {
                        this.loadMoreHelper?.setFooterVisible(false)
                    } else {
                        this.loadMoreHelper?.showNoMore()
                    }
                }
                3 -> {
                    this.loadMoreHelper?.showError()
                }
            }
        }

        // The fans observers mirror the follows ones above. Both sets stay registered whatever the
        // category.
        viewModel.getFansData().observe(this) {
            showList(it)
        }
        viewModel.getFansMoreData().observe(this) {
            applyListIfNotEmpty(it)
        }
        viewModel.getFansStateData().observe(this) {
            when (it) {
                0 -> {
                    if (adapter?.data?.isEmpty() != true) {
                        this.loadMoreHelper?.showLoading()
                    }
                }
                1 -> {
                    if (adapter?.data?.isEmpty() != true) {
                        this.loadMoreHelper?.showComplete()
                    }
                }
                2 -> {
                    if (adapter?.data?.isEmpty() == true) {
                        this.loadMoreHelper?.setFooterVisible(false)
                    } else {
                        this.loadMoreHelper?.showNoMore()
                    }
                }
                3 -> {
                    this.loadMoreHelper?.showError()
                }
            }
        }
    }
    /**
     * Called by LoadMoreHelper when scrolling nears the end; it routes to the list selected by
     * actionCategory.
     */
    private fun loadMore() {
        if (actionCategory == 0) {
            viewModel.loadMoreFans()
        } else {
            viewModel.loadMoreFollows()
        }
    }
    private fun showList(list: List<AttentionInfo>?) {
        skeletonScreen?.hide()
        adapter?.let {
            // The row count is taken before clearing. Example: itemCount 12 with one header and
            // one footer gives size 10, so positions 1 to 10 are reported as removed.
            val size = it.itemCount - it.getHeaderCount() - it.getFooterCount()
            it.data.clear()
            if (size > 0) {
                it.notifyItemRangeRemoved(1, size)
            }
        }
        // Check emptiness
        if (list.isNullOrEmpty()) {
            bindingHeader.emptyText.visibility = View.VISIBLE
        } else {
            bindingHeader.emptyText.visibility = View.GONE
            adapter?.addData(list)
        }
    }

    private fun redirectToLoginIfNeeded(): Boolean {
        // A stored user id of 0 or less counts as logged out. The method opens the login screen
        // and returns true so that callers stop.
        if (UserPrefs.getInstance(requireContext()).getUserId() <= 0) {
            startActivity(LoginActivity.createIntent(requireContext()))
            return true
        }
        return false
    }

    private fun onFollowClick(item: AttentionInfo?, targetPosition: Int) {
        if (redirectToLoginIfNeeded()) {
            return
        }
        if (item == null) {
            return
        }
        // Status 1 means the user is followed, so the click cancels the follow; any other status
        // sends a follow.
        if (item.status == 1) {
            updateFollowCancel(item, targetPosition)
        } else {
            updateFollowUp(item, targetPosition)
        }
    }

    private fun updateFollowCancel(item: AttentionInfo, targetPosition: Int) {
        // This mirrors updateFollowUp: on success the status becomes 0 before the row is updated.
        viewModel.queryFollowCancel(item.userId ?: 0L).observe(viewLifecycleOwner, {
            if (it != null && it.isSuccess()) {
                item.status = 0
                updateFollowItem(item, targetPosition)
            }
        })
    }

    private fun updateFollowItem(item: AttentionInfo, targetPosition: Int) {
        adapter?.let {
            // In fans mode the row stays and is redrawn with its new status. In follows mode the
            // row is removed, the empty text is set from whether any data remains, and the
            // activity is told the user id, or 0 if it is null.
            if (actionCategory == 0) {
                it.notifyItemChanged(targetPosition)
            } else {
                it.removeItem(targetPosition)
                if (it.data.isEmpty()) {
                    bindingHeader.emptyText.visibility = View.VISIBLE
                } else {
                    bindingHeader.emptyText.visibility = View.GONE
                }
                activity?.notifyAttentionChanged(item.userId ?: 0L)
            }
        }
    }

    companion object {
        /**
         * The category goes into arguments so that it survives fragment recreation. It is read
         * back in onViewCreated.
         */
        fun newInstance(category: Int): AttentionFragment {
            return AttentionFragment().apply {
                arguments = bundleOf("action_category" to category)
            }
        }
    }
}
