/*
 * Shows a scrolling list of feed posts, either the "follow" feed or the default "web3" feed as
 * chosen by the "social_type" argument, and opens a video or detail screen when a post is tapped.
 * Posts come from four MainHomeViewModel LiveData streams: refresh results replace the list
 * through replacePosts, and "more" results are appended before the footer through appendPosts.
 * onViewCreated must build the list, header and LoadMoreHelper before showing loading or observing
 * data, because those steps use them. The parent fragment must implement BtcIntroListener; it
 * receives scroll and load state and sends back callbacks that only act while this fragment is
 * resumed. onResume forces a reload after 30 minutes in the background or when the stored user id
 * changes.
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
import ui.binding.FragmentSocialBinding
import ui.binding.SocialHeaderBinding
import com.bumptech.glide.Glide
import com.xb.library.stats.StatsHelper
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.bean.FeedsPost
import pro.xworld.app.net.bean.Post
import pro.xworld.app.net.bean.PostMedia
import pro.xworld.app.net.bean.ReadSource
import pro.xworld.app.ui.post.PostDetailActivity
import pro.xworld.app.ui.post.PostVideoActivity
import pro.xworld.app.utils.RecyclerLoadMoreHelper
import pro.xworld.app.utils.TaskListener
import pro.xworld.app.utils.stats.PostImpCollector
import pro.xworld.app.utils.stats.ReadEvent
import pro.xworld.app.views.LoadMoreHelper

class SocialFragment : Fragment() {
    private lateinit var binding: FragmentSocialBinding

    private lateinit var viewModel: MainHomeViewModel

    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var loadListViewProxy: LoadMoreHelper
    private lateinit var bindingHeader: SocialHeaderBinding
    private var adapter: SocialAdapter? = null

    private var impressionTracker: RecyclerLoadMoreHelper? = null
    private var mainFragment: BtcIntroListener? = null
    /**
     * Set true in onResume and false in onPause; the parent callbacks registered in onViewCreated
     * do nothing while it is false.
     */
    private var resumed = false
    /**
     * Zero means no pause time is pending; onResume clears it back to zero after a stale-time
     * reload.
     */
    private var pauseTimeMillis = 0L
    /**
     * Holds the user id read in refreshOnNetworkChange and starts at 0, so the first onResume
     * reloads whenever getUserId returns a non-zero id.
     */
    private var networkType = 0L
    private var socialType = "web3"
    /**
     * Replaced in onViewCreated and sent with each read event and passed to the adapter and to the
     * opened screens.
     */
    private var readSource = ReadSource.UNKNOWN.paramValue
    private var subType = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MainHomeViewModel::class.java)
        // Hands the "sub_type" argument, possibly null, to the ViewModel before any view exists.
        viewModel.setSubTab(arguments?.getString("sub_type"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSocialBinding.inflate(inflater)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        pauseTimeMillis = System.currentTimeMillis()
        // Ends the current impression collection when the fragment leaves the screen; scroll idle
        // in ImpressionScrollListener does the same.
        PostImpCollector.getInstance().onCollectEnd()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Tells the parent whether the list is scrolled past position 6, for example true when the
        // last visible position is 7.
        impressionTracker?.let { helper ->
            mainFragment?.onStateChanged(helper.lastVisiblePositionOrZero() > 6, false)
        }

        // 1800000 ms is 30 minutes: paused at 10:00 and resumed at 10:31 forces a reload and
        // clears the pause time.
        if (pauseTimeMillis > 0 && System.currentTimeMillis() - pauseTimeMillis >= 1800000) {
            pauseTimeMillis = 0
            refreshOnNetworkChange()
        } else {
            // Without a stale pause, a reload happens only if the signed-in user id differs from
            // the one stored at the last forced reload.
            val curUserId = UserPrefs.getInstance(requireContext()).getUserId()
            if (curUserId != networkType) {
                refreshOnNetworkChange()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        socialType = arguments?.getString("social_type", "web3") ?: "web3"
        // The comparison ignores case; any type other than "follow", including the "web3" default,
        // uses the WEB3 read source.
        readSource = if ("follow".equals(socialType, true)) {
            ReadSource.HOMEPAGE_BA.paramValue
        } else {
            ReadSource.WEB3.paramValue
        }
        // Must run first: it creates the adapter, bindingHeader and loadListViewProxy that the
        // next two calls use.
        initRecyclerView(view)
        loadListViewProxy.showLoading()
        observeData()
        // Throws if the parent fragment does not implement BtcIntroListener, so this fragment must be
        // hosted by one.
        mainFragment = parentFragment as BtcIntroListener
        val recyclerView: RecyclerView = binding.recentList
        // Maps load results to the parent's state: success gives (false, false), failure (true,
        // false), cancel (false, true).
        val recentListLoadListener: TaskListener = object : TaskListener {
            override fun onSuccess() {
                mainFragment?.onStateChanged(false, false)
            }

            override fun onFailure() {
                mainFragment?.onStateChanged(true, false)
            }

            override fun onCancel() {
                mainFragment?.onStateChanged(false, true)
            }
        }

        impressionTracker = RecyclerLoadMoreHelper(recyclerView, recentListLoadListener, 12)
        mainFragment?.onBindData(object : TutorialCallbackAdapter() {
            override fun onFinish() {
                // Only the visible, resumed fragment reacts, so a hidden tab does not reload or
                // reset its tracker.
                if (resumed) {
                    loadListViewProxy.showLoading()
                    if ("follow".equals(socialType, true)) {
                        viewModel.ensureSocialFollowLoaded(true)
                    } else {
                        viewModel.ensureSocialWebLoaded(true)
                    }
                }
            }

            override fun onViewClicked(v: View?) {
                if (resumed) {
                    impressionTracker?.reset()
                }
            }
        })
    }

    /**
     * Stamps every post with its page's uuid so openPost can send it in the ReadEvent; a null list
     * is ignored.
     */
    private fun setPostUuids(posts: List<FeedsPost>?, uuid: String?) {
        if (posts == null) return
        for (feedsPost in posts) {
            feedsPost.uuid = uuid
        }
    }

    private fun openPost(post: FeedsPost?, view: View) {
        // A null post or one without postMeta opens nothing and sends no stats.
        val feedsPost = post ?: return
        val postMeta = feedsPost.postMeta ?: return
        // Sent before the media checks, so for media type 1 the event is uploaded even when no
        // video is found and no screen opens.
        StatsHelper.asyncUploadStats(ReadEvent(readSource, feedsPost.uuid, feedsPost))
        // Type 1 opens the video screen with the first video in the media list; a missing or empty
        // list, or one without a video, returns silently.
        if (postMeta.mediaShowType == 1) {
            val mediaList: List<PostMedia> = feedsPost.postSummary?.mediaList ?: return
            if (mediaList.isEmpty()) return
            var media: PostMedia? = null
            for (one in mediaList) {
                if (one.isVideo()) {
                    media = one
                    break
                }
            }
            if (media == null) return
            view.context.startActivity(
                PostVideoActivity.createIntent(
                    view.context,
                    postMeta.postId,
                    media,
                    readSource,
                    postMeta.lang
                )
            )
            return
        }
        var mediaShowType = postMeta.mediaShowType
        // The detail screen gets type 1 for both 1 and 2; any other value, for example 0, passes
        // through unchanged.
        if (mediaShowType == 2) mediaShowType = 1
        view.context.startActivity(
            PostDetailActivity.Launcher.createIntent(
                view.context,
                postMeta.postId,
                postMeta.lang,
                mediaShowType,
                readSource
            )
        )
    }

    private fun hideHeaderViews() {
        if (bindingHeader.skeleton1.visibility != View.GONE) {
            bindingHeader.skeleton1.visibility = View.GONE
        }
        if (bindingHeader.skeleton2.visibility != View.GONE) {
            bindingHeader.skeleton2.visibility = View.GONE
        }
        if (bindingHeader.skeleton3.visibility != View.GONE) {
            bindingHeader.skeleton3.visibility = View.GONE
        }
    }

    /**
     * 初始化recycler中的数据和样式
     */
    private fun initRecyclerView(view: View) {
        // The adapter uses this fragment's Glide request manager, so its image loads follow the
        // fragment lifecycle.
        adapter = SocialAdapter(requireActivity(), Glide.with(this@SocialFragment))
            .also {
                it.setSource(socialType)
            }
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recentList.layoutManager = mLayoutManager
        // Any exception from adding the scroll listener is swallowed and the list works without
        // it.
        try {
            addScrollListener()
        } catch (e: Exception) {
            //nothing
        }
        // mLayoutManager is already set above because initHeader passes it to LoadMoreHelper.
        initHeader(view)
        adapter?.let {
            // Layout is one header at position 0, then posts, then the LoadMoreHelper footer last;
            // replacePosts and appendPosts rely on this order.
            it.items.clear()
            it.setReadSource(readSource)
            val header = bindingHeader.root
            it.addHeader(header)
            it.addFooter(loadListViewProxy.getFooterView())
            it.setItemClickListener { post, view ->
                openPost(post, view)
            }
        }
        binding.recentList.adapter = adapter

    }


    private fun initHeader(view: View) {
        val layoutInflater = LayoutInflater.from(view.context)
        //头部布局区域
        bindingHeader = SocialHeaderBinding.inflate(layoutInflater, binding.recentList, false)
        bindingHeader.emptyAttention.text = resources.getString(R.string.no_content)
        bindingHeader.emptyAttention.visibility = View.GONE
        //初始化加载更多的帮助封装类
        loadListViewProxy = LoadMoreHelper(binding.recentList, mLayoutManager)
        loadListViewProxy.setMode(2)
        // Pull to refresh goes to reloadFeed, which asks the ViewModel with false rather than
        // true.
        loadListViewProxy.setOnRefreshListener {
            reloadFeed()
        }
    }

    private fun addScrollListener() {
        binding.recentList.addOnScrollListener(ImpressionScrollListener())
    }

    /**
     * Nested, not inner, so it keeps no reference to the fragment.
     */
    class ImpressionScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                PostImpCollector.getInstance().onCollectEnd()
            }
        }
    }


    private fun replacePosts(posts: Post?) {
        hideHeaderViews()
        adapter?.let {
            // Post count excludes header and footer, e.g. itemCount 12 with one header and one
            // footer gives 10 posts, removed from positions 1 to 10 since the header sits at 0.
            val oldPostSize = it.itemCount - it.getHeaderCount() - it.getFooterCount()
            it.items.clear()
            if (oldPostSize > 0) {
                it.notifyItemRangeRemoved(1, oldPostSize)
            }
        }
        // A null result shows the empty-content text inside the header instead of posts.
        if (posts == null) {
            bindingHeader.emptyAttention.visibility = View.VISIBLE
        } else {
            val feedsPosts = posts.items
            setPostUuids(feedsPosts, posts.uuid)
            if (!feedsPosts.isNullOrEmpty()) {
                bindingHeader.emptyAttention.visibility = View.GONE
                // The default of 1 only matters when there is no adapter, in which case nothing is
                // inserted.
                var oldPostSize = 1
                adapter?.let {
                    oldPostSize = it.itemCount
                }
                adapter?.let {
                    it.items.addAll(feedsPosts)
                    // Inserts just before the footer: after the clear, with one header and one
                    // footer, itemCount is 2, so the posts start at position 1.
                    it.notifyItemRangeInserted(oldPostSize - it.getFooterCount(), it.items.size)
                }
            } else {
                bindingHeader.emptyAttention.visibility = View.VISIBLE
            }
        }
        // Called on every path, so the loading state ends even when the result is null or empty.
        loadListViewProxy.onLoadComplete()
    }

    /**
     * A null page ends the refresh state, an empty page reports no more data, and a non-empty page
     * is added before the footer.
     */
    private fun appendPosts(posts: Post?) {
        if (posts == null) {
            loadListViewProxy.onRefreshEnd()
        } else {
            val feedsPosts = posts.items
            setPostUuids(feedsPosts, posts.uuid)
            if (!feedsPosts.isNullOrEmpty()) {
                var oldPostSize = 1
                adapter?.let {
                    oldPostSize = it.itemCount
                }
                val appendSize = feedsPosts.size
                adapter?.let {
                    it.items.addAll(feedsPosts)
                    // With one header, 10 posts and one footer, itemCount is 12, so a page of 5 is
                    // inserted at positions 11 to 15.
                    it.notifyItemRangeInserted(oldPostSize - it.getFooterCount(), appendSize)
                }
                loadListViewProxy.onLoadSuccess()
            } else {
                loadListViewProxy.onLoadEmpty()
            }
        }
    }

    private fun observeData() {
        // All four streams are observed whatever socialType is; observers follow the view
        // lifecycle, so they stop when the view is destroyed.
        viewModel.webRefreshPostsLiveData.observe(viewLifecycleOwner) { posts ->
            replacePosts(posts)
        }
        viewModel.webMorePostsLiveData.observe(viewLifecycleOwner) { posts ->
            appendPosts(posts)
        }
        viewModel.followRefreshPostsLiveData.observe(viewLifecycleOwner) { posts ->
            replacePosts(posts)
        }
        viewModel.followMorePostsLiveData.observe(viewLifecycleOwner) { posts ->
            appendPosts(posts)
        }
    }

    private fun refreshOnNetworkChange() {
        // Stores the current user id first, so onResume stops reloading until the id changes or
        // another 30-minute pause passes.
        networkType = UserPrefs.getInstance(requireContext()).getUserId()
        if ("follow".equals(socialType, true)) {
            viewModel.ensureSocialFollowLoaded(true)
        } else {
            viewModel.ensureSocialWebLoaded(true)
        }
    }

    private fun reloadFeed() {
        if ("follow".equals(socialType, true)) {
            viewModel.ensureSocialFollowLoaded(false)
        } else {
            viewModel.ensureSocialWebLoaded(false)
        }
    }

    companion object {
        /**
         * Builds the arguments that onCreate ("sub_type", may be null) and onViewCreated
         * ("social_type") read.
         */
        fun newInstance(type: String, subTab: String?): SocialFragment {
            val fragment = SocialFragment()
            fragment.arguments = bundleOf(
                "social_type" to type,
                "sub_type" to subTab
            )
            return fragment
        }
    }
}
