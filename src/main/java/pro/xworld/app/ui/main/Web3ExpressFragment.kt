/*
 * Shows a vertically scrolling feed of posts under a dated header, with a load-more footer, fed by
 * a view model that is told which sub tab to load. Two refresh LiveData streams replace the list
 * and two "more" streams append to it; adapter notifications are computed around one header row
 * and the footer. The parent fragment must implement BtcIntroListener: it receives list state
 * through onStateChanged and triggers reloads through the callback given to onBindData, which
 * reacts only while isShowing is true. onCreate must run before onViewCreated so the view model
 * exists, and initHeader must run before the adapter adds its footer.
 */
package pro.xworld.app.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.ExpressHeaderBinding
import ui.binding.FragmentSocialBinding
import com.bumptech.glide.Glide
import com.xb.library.stats.StatsHelper
import com.xworld.free.welfare.game.app.io.R
import java.util.Calendar
import pro.xworld.app.net.bean.FeedsPost
import pro.xworld.app.net.bean.Post
import pro.xworld.app.net.bean.ReadSource
import pro.xworld.app.ui.post.PostDetailActivity
import pro.xworld.app.ui.post.PostVideoActivity
import pro.xworld.app.utils.RecyclerLoadMoreHelper
import pro.xworld.app.utils.TaskListener
import pro.xworld.app.utils.stats.PostImpCollector
import pro.xworld.app.utils.stats.ReadEvent
import pro.xworld.app.views.LoadMoreHelper

class Web3ExpressFragment : Fragment() {

    private lateinit var binding: FragmentSocialBinding

    private lateinit var viewModel: MainHomeViewModel

    private var adapter: FeedsAdapter? = null


    /**
     * Starts as the UNKNOWN value and is switched to WEB3 in onViewCreated before initAdapter
     * copies it into the adapter and ReadEvent uses it.
     */
    private var readSource = ReadSource.UNKNOWN.paramValue
    private var subType: String = ""

    private var listHelper: RecyclerLoadMoreHelper? = null

    private var mainFragment: BtcIntroListener? = null
    /**
     * True only between onResume and onPause; gates the parent's reload and reset callbacks.
     */
    private var isShowing = false


    private lateinit var headerBinding: ExpressHeaderBinding

    companion object {

        /**
         * A null type is stored as null under "sub_type", and onCreate passes it unchanged to
         * setSubTab.
         */
        fun newInstance(type: String?): Web3ExpressFragment {
            val fragment = Web3ExpressFragment()
            val bundle = bundleOf("sub_type" to type)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so each sub tab instance keeps its own view model and sub tab.
        viewModel = ViewModelProvider(this)[MainHomeViewModel::class.java]
        viewModel.setSubTab(arguments?.getString("sub_type"))
        // Observers use the fragment itself as lifecycle owner and are registered once per
        // fragment instance.
        this.observeData()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSocialBinding.inflate(inflater)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        isShowing = false
        // Ends the impression collection when the page is hidden.
        PostImpCollector.getInstance().onCollectEnd()
    }

    override fun onResume() {
        super.onResume()
        isShowing = true
        listHelper?.let {
            // Reports true once the list has scrolled past position 6: a last visible position of
            // 7 gives true, and 6 gives false.
            mainFragment?.onStateChanged(it.lastVisiblePositionOrZero() > 6, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readSource = ReadSource.WEB3.paramValue
        initAdapter(view)


        // The loading state is shown first, then the view model is asked to load with true, the
        // same flag onFinish uses.
        loadListViewProxy.showLoading()
        viewModel.ensureSocialWebLoaded(true)

        // Throws ClassCastException if the parent fragment does not implement BtcIntroListener.
        mainFragment = parentFragment as BtcIntroListener
        // The TaskListener outcomes map to onStateChanged pairs: success gives (false, false),
        // failure gives (true, false) and cancel gives (false, true); 12 is passed as the helper's
        // extra argument.
        listHelper = RecyclerLoadMoreHelper(
            binding.recentList, object : TaskListener {
                override fun onSuccess() {
                    mainFragment?.onStateChanged(false, false)
                }

                override fun onFailure() {
                    mainFragment?.onStateChanged(true, false)
                }

                override fun onCancel() {
                    mainFragment?.onStateChanged(false, true)
                }
            }, 12
        )

        // The parent can re-run the initial load through onFinish or reset the list helper through
        // onViewClicked; both are ignored while this page is not resumed.
        mainFragment?.onBindData(object : TutorialCallbackAdapter() {
            override fun onFinish() {
                if (!isShowing) return
                loadListViewProxy.showLoading()
                viewModel.ensureSocialWebLoaded(true)
            }

            override fun onViewClicked(view: View?) {
                if (!isShowing) return
                listHelper?.reset()
            }
        })
    }


    /**
     * Returns silently for a null post or missing meta. The read event is uploaded before the
     * media checks, so it is sent even when no activity opens.
     */
    private fun openPost(post: FeedsPost?, view: View) {
        if (post == null) return

        val meta = post.postMeta ?: return

        StatsHelper.asyncUploadStats(ReadEvent(readSource, post.uuid, post))

        // For show type 1, only the first video in the media list is opened; a post with no video
        // media opens nothing.
        if (meta.mediaShowType == 1) {
            val summary = post.postSummary ?: return

            val mediaList = summary.mediaList ?: return
            if (mediaList.isEmpty()
            ) {
                return
            }

            // Open the first video of the post
            val video = mediaList.firstOrNull { media -> media.isVideo() }

            if (video == null) {
                return
            }
            view.context.startActivity(
                PostVideoActivity.createIntent(
                    view.context,
                    meta.postId,
                    video,
                    readSource, meta.lang
                )
            )
        } else {

            // Show type 2 is passed to the detail screen as 1, and any other type is passed as it
            // is, so 3 stays 3.
            val showPostType = when (meta.mediaShowType) {
                2 -> 1
                else -> meta.mediaShowType
            }
            view.context.startActivity(
                PostDetailActivity.createIntent(
                    view.context,
                    meta.postId,
                    meta.lang,
                    showPostType,
                    readSource
                )
            )
        }
    }

    /**
     * Stamps the batch uuid on every post so a later ReadEvent carries it.
     */
    private fun assignUuid(posts: List<FeedsPost>?, uuid: String?) {
        posts ?: return
        posts.forEach { post -> post.uuid = uuid }
    }

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var loadListViewProxy: LoadMoreHelper

    private fun initAdapter(view: View) {
        adapter = FeedsAdapter(requireActivity(), Glide.with(this))
        layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        binding.recentList.layoutManager = layoutManager
        // Any exception from adding the scroll listener is swallowed, so header and adapter setup
        // still run.
        try {
            addScrollListener()
        } catch (e: Exception) {
        }

        // Creates loadListViewProxy, which addFooter below reads.
        initHeader(view)

        adapter?.apply {
            posts.clear()
            readSource = this@Web3ExpressFragment.readSource
            addHeader(headerBinding.root)
            addFooter(loadListViewProxy.footerView)

            onItemClickListener = { post, v -> openPost(post, v) }
        }

        binding.recentList.adapter = adapter
    }

    private fun initHeader(view: View) {
        headerBinding = ExpressHeaderBinding.inflate(
            LayoutInflater.from(view.context),
            binding.recentList,
            false
        )
        // Calendar.MONTH is zero-based, hence the +1 on the next line, so January shows as 1.
        val year = Calendar.getInstance()[Calendar.YEAR]
        val month = Calendar.getInstance()[Calendar.MONTH] + 1
        val day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        headerBinding.tvTitle.text = resources.getString(
            R.string.web3_express_date_format,
            year,
            month,
            day
        )
        loadListViewProxy = LoadMoreHelper(binding.recentList, layoutManager)
        // Loading more calls the view model with false, unlike the true used for a full load.
        loadListViewProxy.setPreloadThreshold(2)
        loadListViewProxy.setOnLoadMoreListener {
            reloadOnRetry()
        }
    }

    private fun reloadOnRetry() {
        viewModel.ensureSocialWebLoaded(false)
    }


    private fun addScrollListener() {
        binding.recentList.addOnScrollListener(ScrollListener())
    }

    /**
     * Appends a page: a null page marks the load as failed, and an empty or null item list marks
     * the end of the data.
     */
    private fun renderPosts(post: Post?) {

        if (post == null) {
            loadListViewProxy.onLoadFailed()
            return
        }

        val items = post.items
        assignUuid(items, post.uuid)
        if (items == null || items.isEmpty()) {
            loadListViewProxy.onNoMoreData()
            return
        }

        // With 1 header, 10 posts and 1 footer, oldCount is 12. Row 10, the old last post, is
        // refreshed, and the new rows are inserted from position 11, just before the footer.
        val oldCount = adapter?.itemCount ?: 1
        val newCount = items.size

        adapter?.apply {
            this.posts.addAll(items)
            notifyItemChanged(oldCount - this.getFooterCount() - 1)
            notifyItemRangeInserted(oldCount - this.getFooterCount(), newCount)
        }

        loadListViewProxy.onLoadComplete()
    }

    /**
     * Replaces the whole list. The old rows are removed even when the new page is null.
     */
    private fun refreshPosts(post: Post?) {
        resetState()
        adapter?.apply {
            // For 12 items with 1 header and 1 footer, 10 rows are removed starting at position 1,
            // just after the header.
            val removeCount = itemCount - getHeaderCount() - getFooterCount()
            posts.clear()
            if (removeCount > 0) notifyItemRangeRemoved(1, removeCount)
        }

        if (post == null) {
            loadListViewProxy.onRefreshComplete()
            return
        }
        val items = post.items
        assignUuid(items, post.uuid)

        if (items != null && items.isNotEmpty()) {
            // After the clear, itemCount is just header plus footer, for example 2, so insertion
            // starts at position 1. newCount equals items.size because posts was emptied.
            val oldCount = (adapter?.itemCount) ?: 1
            val newCount = adapter?.let {
                it.posts.addAll(items)
                it.posts.size
            } ?: 0
            adapter?.notifyItemRangeInserted(oldCount - adapter!!.getFooterCount(), newCount)
        }

        // An empty or null refresh leaves the list empty but still completes the refresh state.
        loadListViewProxy.onRefreshComplete()
    }

    private fun resetState() {
    }

    /**
     * The web and follow streams are handled alike: refresh streams replace the list and "more"
     * streams append to it.
     */
    private fun observeData() {
        viewModel.webRefreshPostsLiveData.observe(this) { post -> refreshPosts(post) }
        viewModel.webMorePostsLiveData.observe(this) { post -> renderPosts(post) }
        viewModel.followRefreshPostsLiveData.observe(this) { post -> refreshPosts(post) }
        viewModel.followMorePostsLiveData.observe(this) { post -> renderPosts(post) }
    }
}
