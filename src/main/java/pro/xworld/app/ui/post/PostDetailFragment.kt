/*
 * Shows one post's detail screen: the post body, its metadata, linked product cards and a paged
 * reply list in one RecyclerView, with inline video playback that follows scrolling. The fragment
 * builds a PostDetailViewModel from its arguments, and LiveData observers drive the UI from it:
 * detail, interaction counts, follow info, replies and load-more state. Each detail emission fills
 * the header and bottom views and then asks the view model for replies. Reply editors return
 * through onActivityResult and insert the new reply into the view model's list. Scroll-idle
 * events, pause, resume and stop all walk the visible rows to pause, release or start
 * RichVideoHolder players.
 */
package pro.xworld.app.ui.post

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import ui.binding.FragmentPostDetailBinding
import feed.rich.RichVideoHolder as VideoViewHolder
import net.mikaelzero.mojito.Mojito
import pro.xworld.app.UserPrefs
import pro.xworld.app.adapter.post.ListVideoView
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.GsonResultParse
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.Interaction
import pro.xworld.app.net.bean.PostContent
import pro.xworld.app.net.bean.PostMedia
import pro.xworld.app.net.bean.ReadSource
import pro.xworld.app.net.bean.ReplyPost
import pro.xworld.app.net.bean.RichVideo
import pro.xworld.app.net.bean.rich.RichContent
import pro.xworld.app.net.bean.rich.RichImageContent
import pro.xworld.app.net.bean.rich.RichTextContent
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpPostRespository
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.PostMediaUtils
import pro.xworld.app.views.LoadMoreHelper
import pro.xworld.app.utils.UrlUtils

class PostDetailFragment : Fragment() {

    /**
     * Read from the arguments in onCreate and handed to the view model factory in onViewCreated;
     * onActivityResult compares returned replies against this id.
     */
    private var postId: Long = 0
    /**
     * Language the post is requested in; onTranslateClick replaces it with the post's origin
     * language, and the detail observer shows tvOrignal only while the two differ.
     */
    private var postLang: String = ""
    private var readSource: Int = 0

    private lateinit var binding: FragmentPostDetailBinding

    private lateinit var viewModel: PostDetailViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var postDetailAdapter: PostReplyAdapter
    private lateinit var loadListViewProxy: LoadMoreHelper
    /**
     * Adapter-backed list that the replies observer clears and refills; the adapter keeps this
     * same instance, so it must be mutated in place and never reassigned after onViewCreated.
     */
    private var replies: MutableList<ReplyPost> = mutableListOf()
    /**
     * Vertical header row holding the title and, for media show type 2, the media pager appended
     * below it.
     */
    private lateinit var headerViewContainer: LinearLayout
    /**
     * Created lazily on the first detail with mediaShowType 2 and reused on later emissions, so
     * the header never gets a second pager.
     */
    private var mediaViewPager: MediaViewPager? = null

    private lateinit var tvTitle: TextView
    /**
     * Wrapper installed once as the adapter footer; setFooterView swaps its single child between
     * the load-more footer and the empty-state view.
     */
    private lateinit var footerContainer: LinearLayout
    /**
     * Inflated layout set as the adapter's bottom view, holding the translate and source links,
     * date, id, product cards and comment title.
     */
    private lateinit var replyNumHeaderView: LinearLayout
    private lateinit var tvOrignal: TextView
    private lateinit var tvSpinfo: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvPostId: TextView
    private lateinit var productsTitle: View
    private lateinit var productsContainer: LinearLayout
    private lateinit var tvCommentTitle: TextView

    /**
     * Cleared whenever the list goes idle; onScrolled checks it before it adjusts playback.
     */
    private var scrolling: Boolean = false
    private var autoPlayEnabled = true
    private var videoPlayCount = 0
    /**
     * Captured in onPause from the first visible video player, and read on resume to choose
     * between resetting every visible video and pausing only the found one.
     */
    private var wasPlaying = true

    /**
     * A positive value, together with returnMediaIndex, lets onResume resume a paused video in
     * place when it still shows the same media URL.
     */
    private var returnFromPlayerPostId: Long = 0L

    private var returnMediaIndex: Int = 0

    /**
     * Single listener shared by all product cards; each card carries its CPLTask as its view tag.
     */
    private val cardClickListener = View.OnClickListener(::onProductClick)

    companion object Factory {
        // Packs the arguments into a Bundle. onCreate reads post_id, post_lang and read_src back,
        // defaulting to 0, "" and 0 when they are absent.
        fun newInstance(postId: Long, postLang: String, showType: Int, readSrc: Int): PostDetailFragment {
            return PostDetailFragment().apply {
                arguments = Bundle().apply {
                    putLong("post_id", postId)
                    putString("post_lang", postLang)
                    putInt("show_type", showType)
                    putInt("read_src", readSrc)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        postId = arguments?.getLong("post_id") ?: 0
        postLang = arguments?.getString("post_lang") ?: ""
        readSource = arguments?.getInt("read_src") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, and the binding is kept for the fragment's whole life, so
        // every view lookup below goes through it.
        binding = FragmentPostDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Records whether a video was playing and pauses all visible video holders before the
        // fragment leaves the foreground.
        onPlaybackVisibilityChanged(false)
    }

    override fun onResume() {
        super.onResume()
        onPlaybackVisibilityChanged(true)
    }

    override fun onStop() {
        super.onStop()
        // Passing null excludes no holder, so every visible video holder is released once the
        // fragment is no longer visible.
        stopVideosExcept(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context

        // The view model is scoped to this fragment, and its repository wraps an OkHttp data
        // source built from the view's context.
        val factory = PostDetailViewModel.createFactory(
            postId,
            postLang,
            readSource,
            HttpPostRespository(
                context,
                DataRespository(OkHttpRespository(context))
            )
        )
        viewModel = ViewModelProvider(this, factory)
            .get(PostDetailViewModel::class.java)

        linearLayoutManager = LinearLayoutManager(context)
        binding.recyclerview.layoutManager = linearLayoutManager
        // A fresh list is created before the adapter, so the adapter and the replies observer
        // share this one instance.
        replies = mutableListOf()
        postDetailAdapter = PostReplyAdapter(replies)

        binding.recyclerview.adapter = postDetailAdapter
        // Attaches load-more paging to the list; its footer view goes into footerContainer, not
        // straight into the adapter, so it can later be swapped for the empty state.
        loadListViewProxy = LoadMoreHelper(
            binding.recyclerview, linearLayoutManager
        ).apply { mode = 2 }
        footerContainer = LinearLayout(context)
        postDetailAdapter.setFooterView(footerContainer)
        setFooterView(loadListViewProxy.footerView)

        headerViewContainer = LinearLayout(context)
        headerViewContainer.orientation = LinearLayout.VERTICAL
        tvTitle = TextView(context).apply {
            textSize = 18f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.parseColor("#121722"))
        }
        // Margins are converted from dp to pixels, for example 18dp at density 3 becomes 54px; the
        // detail observer later sets the top margin to 0 for untitled posts and back to 20dp
        // otherwise.
        val titleParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics
            ).toInt()
            rightMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics
            ).toInt()
            topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics
            ).toInt()
            bottomMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics
            ).toInt()
        }

        headerViewContainer.addView(tvTitle, titleParams)

        postDetailAdapter.setHeaderView(headerViewContainer)

        // Inflated against the RecyclerView with attachToParent false so it gets RecyclerView
        // layout params without being added directly; the adapter places it through setBottomView.
        replyNumHeaderView = layoutInflater
            .inflate(
                R.layout.layout_postdetail_header,
                binding.recyclerview,
                false
            ) as LinearLayout
        tvOrignal = replyNumHeaderView.findViewById(R.id.tv_orignal)
        tvSpinfo = replyNumHeaderView.findViewById(R.id.tv_spinfo)
        tvDate = replyNumHeaderView.findViewById(R.id.tv_date)
        tvPostId = replyNumHeaderView.findViewById(R.id.tv_post_id)
        productsTitle = replyNumHeaderView.findViewById(R.id.products_title)
        productsContainer = replyNumHeaderView.findViewById(R.id.products_container)
        tvCommentTitle = replyNumHeaderView.findViewById(R.id.tv_comment_title)
        postDetailAdapter.setBottomView(replyNumHeaderView)

        // Observers are attached before refresh() so the first detail emission is not missed, and
        // bindListeners needs tvOrignal and tvSpinfo from the lookups above.
        subscribeUi()
        bindListeners()
        viewModel.refresh()
    }

    private fun setFooterView(view: View?) {
        // Returns early when the requested view is already the only child, so a repeated call does
        // not detach and re-add the same footer.
        if (footerContainer.childCount > 0 && footerContainer.getChildAt(0) == view) {
            return
        }
        footerContainer.removeAllViews()
        // A null view leaves the container empty and hides any footer content.
        if (view != null) {
            footerContainer.addView(view, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun bindListeners() {
        binding.root.findViewById<View>(R.id.tv_reply_editor).setOnClickListener(::onReplyButtonClick)

        tvOrignal.setOnClickListener(::onTranslateClick)

        tvSpinfo.setOnClickListener(::onSpInfoClick)
        // The like area toggles the like state through the view model, and the reply-count area
        // scrolls to the replies.
        binding.like.setOnClickListener(::onRetryClick)
        binding.reply.setOnClickListener(::onScrollToTopClick)

        loadListViewProxy.setOnLoadMore(::onLoadMore)

        // Drives inline video playback from scroll events: while the list is dragged nothing
        // starts, and when it becomes idle off-screen videos pause and the first suitable video in
        // the scroll direction starts.
        binding.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var state = RecyclerView.SCROLL_STATE_IDLE
            private var totalDy = 0
            // Sign of the latest vertical scroll delta: negative means the content moved toward
            // its top, positive toward its end. Both the pause and the play passes choose their
            // scan direction from it.
            private var lastDy = 0
            private var settling = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    settling = true
                } else if (settling && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    settling = false
                }

                state = newState
                // On idle, updateVideoPlayback pauses videos whose center has left the list, and
                // then playVideoInRange starts a video using the same direction; -1 means begin at
                // the edge of the visible range.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false
                    updateVideoPlayback(lastDy)
                    if (!isAutoPlayDisabled()) {
                        playVideoInRange(lastDy, -1)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastDy = dy
                // Tracks the delta on every frame, but changes playback mid-scroll only when auto
                // play is disabled and the list is not settling after a fling.
                if (!scrolling && state != RecyclerView.SCROLL_STATE_SETTLING) {
                    if (isAutoPlayDisabled()) {
                        updateVideoPlayback(lastDy)
                    }
                }
                totalDy += dy
            }
        })

        postDetailAdapter.setContentClickListener(::onMediaItemClick)
        postDetailAdapter.setReplyClickListener(::onReplyItemClick)
    }

    private fun subscribeUi() {
        // Shows the progress view on success and shows the list only once data is present; every
        // emission with data repopulates the header and bottom views and triggers a reply load.
        viewModel.getDetailState().observe(viewLifecycleOwner) { state ->
            binding.circleProgress.visibility = if (state.isSuccess) View.VISIBLE else View.GONE
            if (state.isSuccess) {
                binding.circleProgress.visibility = View.VISIBLE
                binding.listContainer.visibility = View.INVISIBLE
            } else {
                binding.circleProgress.visibility = View.GONE
                if (state.data != null) {
                    binding.listContainer.visibility = View.VISIBLE
                }
            }
            state.data?.let {
                (activity as? PostActionListener)?.onPostDetailLoaded(it)
                val title = it.postContent?.title
                // A blank or missing title hides the TextView with INVISIBLE, not GONE, and drops
                // its top margin to 0, so the header collapses without a 20dp gap.
                if (title.isNullOrBlank()) {
                    tvTitle.visibility = View.INVISIBLE
                    (tvTitle.layoutParams as? LinearLayout.LayoutParams)?.topMargin = 0
                } else {
                    tvTitle.text = title
                    tvTitle.visibility = View.VISIBLE
                    (tvTitle.layoutParams as? LinearLayout.LayoutParams)?.topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics
                    ).toInt()
                }

                // The translate link appears whenever the requested language differs from the
                // origin language, including when the origin language is null.
                if (postLang != it.postMeta?.originLang) {
                    tvOrignal.visibility = View.VISIBLE
                } else {
                    tvOrignal.visibility = View.GONE
                }
                val spUrl = it.spInfo?.url
                if (spUrl.isNullOrBlank()) {
                    tvSpinfo.visibility = View.GONE
                } else {
                    tvSpinfo.visibility = View.VISIBLE
                }
                val pubUtc = it.postMeta?.pubUtc
                // A date is shown only for a positive pubUtc; null or 0 hides the date row.
                if (pubUtc != null && pubUtc > 0) {
                    tvDate.text = AppUtils.formatRelativeTime(requireContext(), pubUtc)
                    tvDate.visibility = View.VISIBLE
                } else {
                    tvDate.visibility = View.GONE
                }

                tvPostId.text = "id: $postId"

                setProducts(it.products)

                // Show type 2 lays out the summary as a media pager plus one text paragraph; any
                // other value hands the full postContent to the adapter.
                if (it.postMeta?.mediaShowType == 2) {
                    if (mediaViewPager == null) {
                        val context = headerViewContainer.context
                        mediaViewPager = MediaViewPager(context)
                        val pagerParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        headerViewContainer.addView(mediaViewPager, pagerParams)
                    }

                    val contents = mutableListOf<RichContent>()
                    val summary = it.postSummary
                    // The summary text becomes a single paragraph-format RichTextContent, with ""
                    // standing in for null text; without a summary the adapter receives an empty
                    // content list.
                    if (summary != null) {
                        val textContent = RichTextContent()
                        textContent.format = RichTextContent.RichTextFormat.P
                        val text = RichTextContent.RichText()
                        text.content = summary.text ?: ""
                        textContent.data = arrayOf(text)

                        contents.add(0, textContent)
                    }

                    val postContent = PostContent(
                        null,
                        summary?.title,
                        contents
                    )

                    postDetailAdapter.setContent(postContent)

                    val mediaList = summary?.mediaList
                    if (mediaList != null) {
                        // Height-to-width ratio of each media item, with 0 for items that lack a
                        // positive size.
                        val ratios = mediaList.map { media ->
                            if (media.h > 0 && media.w > 0) {
                                media.h /
                                    media.w.toFloat()
                            } else {
                                0f
                            }
                        }
                        // Caps the tallest ratio at 1.33 and falls back to 1 when it is 0 or the
                        // list is empty. For ratios [0.5, 1.5] the result is 1.33; for [] or [0,
                        // 0] it is 1.
                        val maxRatio =
                            ((ratios.maxOrNull() ?: 0f).takeIf { max -> max < 1.33f } ?: 1.33f)
                                .takeIf { max -> max != 0f } ?: 1f
                        // Pager height is screen width times that ratio plus 7dp. With width
                        // 1080px, density 3 and ratio 1.33 this gives 1436.4 + 21 = 1457.4, stored
                        // as 1457px.
                        val viewHeight: Float =
                            maxRatio * resources.displayMetrics.widthPixels +
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    7f,
                                    resources.displayMetrics
                                )
                        mediaViewPager?.layoutParams?.height = viewHeight.toInt()
                        mediaViewPager?.setMediaList(mediaList)
                    }
                    // A null or empty media list hides the pager; once hidden, nothing in this
                    // block makes it visible again.
                    if (summary?.mediaList.isNullOrEmpty()) {
                        mediaViewPager?.visibility = View.GONE
                    }
                } else {
                    postDetailAdapter.setContent(it.postContent)
                }

                // Every detail emission resets the list to the top before requesting the first
                // page of replies.
                linearLayoutManager.scrollToPositionWithOffset(0, 0)

                viewModel.loadReplies()
            }
        }

        viewModel.getInteraction().observe(viewLifecycleOwner) {
            bindInteraction(it)
        }

        viewModel.getAttentionInfo().observe(viewLifecycleOwner) {
            if (it != null) {
                (activity as? PostActionListener)?.onAttentionChanged(it)
            }
        }

        // Copies the view model's replies into the shared list and redraws everything, header rows
        // included.
        viewModel.getReplies().observe(viewLifecycleOwner) {
            replies.clear()
            replies.addAll(it)
            postDetailAdapter.notifyDataSetChanged()
        }
        viewModel.getNoMoreData().observe(viewLifecycleOwner, ::bindNoMoreData)
    }

    /**
     * true means paging has ended: the load-more helper is told so, and with zero replies its
     * footer is replaced by the empty-state layout. false shows the helper's error state.
     */
    private fun bindNoMoreData(loadFinish: Boolean) {
        if (loadFinish) {
            loadListViewProxy.onLoadFinished()
            if (replies.size == 0) {
                showEmptyState()
            }
        } else {
            loadListViewProxy.showError()
        }
    }

    private fun bindInteraction(interaction: Interaction?) {
        // A null interaction shows the unliked icon and zero counts.
        val isLiked = interaction?.isLiked == true
        if (isLiked) {
            binding.ivLike.setImageResource(R.mipmap.ic_bottombar_liked)
        } else {
            binding.ivLike.setImageResource(R.mipmap.ic_bottombar_unlike)
        }

        val likeCount = interaction?.likeCnt ?: 0
        binding.tvLikeNum.text = String.format("%s", likeCount.toString())
        binding.tvReplyNum.text = (interaction?.replyCnt ?: 0).toString()

        val replyCount = interaction?.replyCnt ?: 0
        // The comment title has the count appended only when it is positive; 0 or a missing count
        // shows the bare label.
        if (replyCount > 0) {
            tvCommentTitle.text = resources.getString(R.string.post_comment_num) + replyCount
        } else {
            tvCommentTitle.text = resources.getString(R.string.post_comment_num)
        }
    }

    /**
     * Called from outside the fragment; it refreshes only the follow status, not the post body or
     * replies.
     */
    fun reloadDetail() {
        viewModel.refreshFollowStatus()
    }

    private fun showEmptyState() {
        val footView = layoutInflater.inflate(
            R.layout.layout_list_empty, binding.recyclerview, false
        )
        setFooterView(footView)
    }

    /**
     * Acts only on views tagged with a CPLTask. A positive stored userId opens the product page
     * built from the task's first and fifth components, and anyone else is sent to login.
     */
    private fun onProductClick(view: View) {
        val tag = view.tag
        if (tag is CPLTask) {
            val (taskId, _, _, _, src) = tag
            if (UserPrefs.getInstance(view.context).userId > 0) {
                val url = ClickWebPageHandler.buildProductPageUrl(taskId, "recentPlay", src)
                ClickWebPageHandler.openWebView(view.context, url)
            } else {
                view.context.startActivity(LoginActivity.createIntent(view.context))
            }
        }
    }

    private fun setProducts(products: List<CPLTask>?) {
        // Null or empty products hide both the section title and the card container.
        if (products == null || products.isEmpty()) {
            productsTitle.visibility = View.GONE
            productsContainer.visibility = View.GONE
            return
        }
        productsTitle.visibility = View.VISIBLE
        productsContainer.visibility = View.VISIBLE
        // Old cards are cleared first because this runs on every detail emission.
        productsContainer.removeAllViews()
        products.forEach { task ->
            val context = productsContainer.context
            val card = layoutInflater.inflate(
                R.layout.item_postdetail_product,
                productsContainer,
                false
            )
            val cardParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Only cards after the first get a 10dp top gap, since childCount is read before this
            // card is added.
            if (productsContainer.childCount > 0) {
                cardParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    context.resources.displayMetrics
                ).toInt()
            }
            productsContainer.addView(card, cardParams)
            val logo = card.findViewById<ImageView>(R.id.logo)
            val title = card.findViewById<TextView>(io.privonor.sdk.R.id.title)
            val score = card.findViewById<TextView>(R.id.score)
            val scoreLabel = card.findViewById<TextView>(R.id.label)
            val tagsContainer = card.findViewById<LinearLayout>(R.id.tags)

            // The 4dp value is used as the corner radius of the tag icons; logoCorner rounds the
            // logo by 8dp.
            val tagIconMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                context.resources.displayMetrics
            ).toInt()
            val logoCorner = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                context.resources.displayMetrics
            ).toInt()

            val logoUrl = task.logoImageUrl
            // A null logo URL skips Glide, so the card keeps whatever image its layout defines.
            if (logoUrl != null) {
                Glide.with(context)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_task_default)
                    .load(Uri.parse(logoUrl))
                    .transform(CenterCrop(), RoundedCorners(logoCorner))
                    .into(logo)
            }
            title.text = task.title?.trim()
            val scoreValue = task.score ?: 0f
            // Score is shown only when above 0; a null score counts as 0.
            if (scoreValue > 0f) {
                score.text = """${task.score}"""
                score.visibility = View.VISIBLE
            } else {
                score.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(task.catTitle)) {
                scoreLabel.text = task.catTitle
                scoreLabel.visibility = View.VISIBLE
                // The category label gets a leading dot drawable only when a score is shown beside
                // it, so a label alone has no separator.
                if (score.visibility == View.VISIBLE) {
                    scoreLabel.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.splite_dot, 0, 0, 0
                    )
                } else {
                    scoreLabel.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                }
            } else {
                scoreLabel.visibility = View.GONE
            }

            if (task.productTags.isNullOrEmpty()) {
                tagsContainer.visibility = View.GONE
            } else {
                tagsContainer.visibility = View.VISIBLE
                tagsContainer.removeAllViews()
                val tagIconSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    context.resources.displayMetrics
                ).toInt()
                val tagIconMarginSpace = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    context.resources.displayMetrics
                ).toInt()
                // Tags without an icon URL are skipped; each added icon is 16dp square, and icons
                // after the first get a 4dp left gap.
                task.productTags?.forEach { tag ->
                    val url: String? = tag.icon
                    if (url != null) {
                        val tagIcon = ImageView(context)
                        val tagLayoutParams = LinearLayout.LayoutParams(
                            tagIconSize, tagIconSize
                        )
                        if (tagsContainer.childCount > 0) {
                            tagLayoutParams.leftMargin = tagIconMarginSpace
                        }
                        Glide.with(context)
                            .asBitmap()
                            .load(Uri.parse(url))
                            .transform(CenterCrop(), RoundedCorners(tagIconMargin))
                            .into(tagIcon)
                        tagsContainer.addView(tagIcon, tagLayoutParams)
                    }
                }
            }
            card.tag = task
            card.setOnClickListener(cardClickListener)
        }
    }

    private fun onReplyButtonClick(view: View?) {
        openReplyEditor()
    }

    private fun onReplyItemClick(view: View) {
        // Reply rows carry their ReplyPost as the view tag; other tags are ignored.
        val replyPost = view.tag as? ReplyPost
        if (replyPost != null) {
            val intent = ReplyEditorActivity.createIntent(
                view.context,
                replyPost.postMeta?.postId ?: 0,
                ""
            )
            val name = replyPost.poster?.name ?: ""
            // Colors the span from the first occurrence of the poster's name to the end of the
            // hint.
            val hint =
                SpannableString(getString(R.string.reply_editor_user_hint, name))
            hint.setSpan(
                ForegroundColorSpan(Color.parseColor("#3474F8")),
                hint.indexOf(name), hint.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            intent.putExtra("extra.hint", hint)
            // Request code 1032 makes onActivityResult attach the returned reply under the
            // replied-to post, not prepend it to the list.
            startActivityForResult(intent, 1032)
            activity?.overridePendingTransition(0, 0)
        }
    }

    private fun openReplyEditor() {
        // Does nothing until a detail has loaded, because the editor needs the loaded post's id.
        val postDetail = viewModel.getDetailState().value?.data ?: return
        val intent = ReplyEditorActivity.createIntent(
            requireContext(),
            postDetail.postId,
            postLang
        )

        startActivityForResult(intent, 1031)
        activity?.overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1031 comes from openReplyEditor: the new top-level reply is prepended only when it
        // belongs to this post, then the list scrolls to adapter position prefixCount.
        if (requestCode == 1031) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val postId = data.getLongExtra("extra.post_id", 0)
                val replyJson = data.getStringExtra("extra.reply")
                val replyPost: ReplyPost = GsonResultParse.gson.fromJson(replyJson, ReplyPost::class.java)
                if (postId == this.postId) {
                    viewModel.prependReply(replyPost)
                    // Restores the load-more footer, since an empty-state footer would be wrong
                    // once a reply exists.
                    setFooterView(loadListViewProxy.footerView)
                    postDetailAdapter.notifyDataSetChanged()
                    binding.recyclerview.scrollToPosition(postDetailAdapter.prefixCount)
                }
            }
        } else if (requestCode == 1032) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val postId = data.getLongExtra("extra.post_id", 0)
                val replyJson = data.getStringExtra("extra.reply")
                val replyPost: ReplyPost = GsonResultParse.gson.fromJson(replyJson, ReplyPost::class.java)
                viewModel.addReplyToPost(postId, replyPost)
                setFooterView(loadListViewProxy.footerView)
                postDetailAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun onTranslateClick(view: View?) {
        val postContent = viewModel.getDetailState().value?.data
        val lang = postContent?.postMeta?.originLang
        // Switches to the post's origin language; the next detail emission then hides tvOrignal
        // because the two languages match.
        if (lang != null) {
            this.postLang = lang
            viewModel.setPostLang(postLang)
        }
    }

    private fun onSpInfoClick(view: View?) {
        val postDetail = viewModel.getDetailState().value?.data
        // Returns silently when no detail is loaded or the post has no source URL.
        val url = postDetail?.spInfo?.url ?: return
        val contentUrl =
            ClickWebPageHandler.toFullUrl(
                url
            )
        val intent = ClickWebPageHandler
            .createWebViewIntent(view?.context, contentUrl, false)
        // The web view is opened only when an intent could be built, with a dark status bar
        // requested.
        if (intent != null) {
            intent.putExtra("statusbar_light", false)
            view?.context?.startActivity(intent)
        }
    }

    private fun onRetryClick(view: View?) {
        viewModel.switchLikeState()
    }

    private fun onScrollToTopClick(view: View?) {
        // Scrolls to adapter position prefixCount with a negative offset of one list height.
        linearLayoutManager.scrollToPositionWithOffset(
            postDetailAdapter.prefixCount,
            -binding.recyclerview.height
        )
    }

    private fun onLoadMore() {
        // Paging is requested only after a detail exists, so load-more events before the first
        // load are dropped.
        val postDetail = viewModel.getDetailState().value?.data
        if (postDetail != null) {
            viewModel.loadMore()
        }
    }

    private fun onMediaItemClick(view: View?, index: Int) {
        val postDetail = viewModel.getDetailState().value?.data ?: return
        val postId = postDetail.postId
        // Media items are collected in content order, so the adapter's index counts only items
        // that convert to PostMedia. For content [text, image, video], index 1 is the video.
        val contentList: List<RichContent> = postDetail.postContent?.content ?: return
        val medias = mutableListOf<PostMedia>()
        val mediaContents = mutableListOf<RichContent>()
        contentList
            .forEach { richContent ->
                val media = PostMediaUtils.toPostMedia(richContent)
                if (media != null) {
                    medias.add(media)
                    mediaContents.add(richContent)
                }
            }
        // Posts whose content has no convertible media ignore the click.
        if (medias.size == 0) {
            return
        }

        // 检查当前点击的图片是否有 hyperlink，如果有则直接打开链接
        val mediaContent = mediaContents.getOrNull(index)
        if (mediaContent is RichImageContent) {
            val hyperlink = mediaContent.data?.extra?.hyperlink
            if (hyperlink != null) {
                UrlUtils.openLink(activity, hyperlink)
                return
            }
        }

        // Opens the full-screen viewer with every media item of the post, starting at the clicked
        // one.
        onMediaClicked(requireActivity(), view, postId, medias.toTypedArray(), index)
    }

    private fun onMediaClicked(
        activity: Activity,
        view: View?,
        postId: Long,
        medias: Array<PostMedia>,
        clickedMediaIndex: Int
    ) {
        if (view != null) {
            val location = IntArray(4)
            view.getLocationOnScreen(location)
            location[2] = view.width
            location[3] = view.height
            medias.getOrNull(clickedMediaIndex)?.cover
        }
        // An index beyond the media count opens nothing; videos contribute their cover URL and
        // images their URL, with "" for missing values.
        if (clickedMediaIndex < medias.size) {
            val mediaList = ArrayList<String>()
            medias.forEach { im ->
                mediaList.add(
                    if (im.isVideo()) (im.cover ?: "") else (im.url ?: "")
                )
            }
            Mojito.start(context) {
                urls(mediaList)
                position(clickedMediaIndex)
            }
        }
    }

    /**
     * Scans visible rows in the scroll direction and stops at the first holder that starts
     * playing. With lastDy < 0 it walks from toPos, or the last visible row, down to the first;
     * otherwise from toPos, or the first visible row, up to the last.
     */
    private fun playVideoInRange(lastDy: Int, toPos: Int) {
        val from = linearLayoutManager.findFirstVisibleItemPosition()
        val to = linearLayoutManager.findLastVisibleItemPosition()
        var toPosition = toPos
        if (lastDy < 0) {
            if (toPosition < 0) {
                toPosition = to
            }
            if (from > toPosition) {
                return
            }
            for (i in toPosition downTo from) {
                if (tryPlayVideoAt(lastDy, i)) {
                    break
                }
            }
        } else {
            if (toPosition < 0) {
                toPosition = from
            }
            if (toPosition > to) {
                return
            }
            for (i in toPosition..to) {
                if (tryPlayVideoAt(lastDy, i)) {
                    break
                }
            }
        }
    }

    /**
     * Returns the first visible RecyclerView row that is a video holder with a video view, or
     * null.
     */
    private fun findVideoHolder(): VideoViewHolder? {
        val from = linearLayoutManager.findFirstVisibleItemPosition()
        val to = linearLayoutManager.findLastVisibleItemPosition()
        for (i in from..to) {
            val holder = binding.recyclerview.findViewHolderForAdapterPosition(i) as? VideoViewHolder
            if (holder?.listVideoView != null) {
                return holder
            }
        }
        return null
    }

    private fun isAutoPlayDisabled(): Boolean {
        return false
    }

    /**
     * On resume, a video showing the same URL as the recorded return media is resumed in place.
     * Otherwise visible videos are reset when one had been playing, or the found one is paused,
     * and any still playing are released. On pause, the playing state is recorded and all visible
     * video holders are paused.
     */
    private fun onPlaybackVisibilityChanged(visible: Boolean) {
        val detail = viewModel.getDetailState().value?.data
        if (visible) {
            ListVideoView.pageResumed = true
            val holder = findVideoHolder()
            val videoView = holder?.listVideoView
            if (returnFromPlayerPostId > 0 && videoView != null && detail != null) {
                val contentList = detail.postContent?.content
                val medias = mutableListOf<PostMedia>()
                contentList?.forEach { richContent ->
                    val media = PostMediaUtils.toPostMedia(richContent)
                    medias.add(media)
                }
                // returnMediaIndex counts entries of the converted list, so it lines up with the
                // same content order that onMediaItemClick uses.
                val curMedia = medias.getOrNull(returnMediaIndex)
                val media = holder?.videoContent?.data
                if (curMedia != null && media != null && TextUtils.equals(curMedia.url, media.url)) {
                    videoView.resumeIfPaused()
                    return
                }
            }
            if (wasPlaying) {
                pauseVideosExcept(null)
            } else {
                videoView?.pauseVideo()
            }
            stopVideos()
        }

        if (!visible) {
            val holder = findVideoHolder()
            val videoView = holder?.listVideoView
            val player = videoView?.videoPlayer
            wasPlaying = player?.isPlaying == true
            pauseOtherVideos(null)
        }
    }

    /**
     * Pauses every visible video holder except the given one; null pauses all of them.
     */
    private fun pauseOtherVideos(visibleItem: RecyclerView.ViewHolder?) {
        val from = linearLayoutManager.findFirstVisibleItemPosition()
        val to = linearLayoutManager.findLastVisibleItemPosition()
        for (i in from..to) {
            val holder = binding.recyclerview.findViewHolderForAdapterPosition(i) as? VideoViewHolder
            if (holder != null && holder !== visibleItem) {
                holder.pauseVideo()
            }
        }
    }

    /**
     * Walks visible rows in the scroll direction and lets each one pause itself if it has scrolled
     * out.
     */
    private fun updateVideoPlayback(lastDy: Int) {
        val from = linearLayoutManager.findFirstVisibleItemPosition()
        val to = linearLayoutManager.findLastVisibleItemPosition()
        if (lastDy < 0) {
            for (i in to downTo from) {
                pauseIfOffscreen(lastDy, i)
            }
        } else {
            for (i in from..to) {
                pauseIfOffscreen(lastDy, i)
            }
        }
    }

    /**
     * Pauses a playable video holder once its vertical center leaves the list. Moving toward the
     * top it pauses when the center is below the list's height; moving toward the end, when the
     * center is above 0. A zero delta never pauses.
     */
    private fun pauseIfOffscreen(lastDy: Int, i: Int): Boolean {
        val holder = binding.recyclerview.findViewHolderForAdapterPosition(i) as? VideoViewHolder
        if (holder == null) {
            return false
        }
        if (holder.videoContent?.data == null) {
            return false
        }
        if (!holder.isPlayable) {
            return false
        }
        if (lastDy < 0) {
            val videoViewY = IntArray(2)
            holder.itemView.getLocationOnScreen(videoViewY)
            val itemY = IntArray(2)
            binding.recyclerview.getLocationOnScreen(itemY)
            val itemTop = videoViewY[1] - itemY[1]
            // itemTop counted twice plus the height, halved below, gives top + height/2. For top
            // 300 and height 600: 1200 / 2 = 600.
            val itemBottom = itemTop + itemTop + holder.itemView.height
            val center = itemBottom / 2
            return if (center > binding.recyclerview.height) {
                holder.pauseVideo()
                true
            } else {
                false
            }
        } else if (lastDy > 0) {
            val videoViewY = IntArray(2)
            holder.itemView.getLocationOnScreen(videoViewY)
            val itemY = IntArray(2)
            binding.recyclerview.getLocationOnScreen(itemY)
            val itemTop = videoViewY[1] - itemY[1]
            val itemBottom = itemTop + itemTop + holder.itemView.height
            val center = itemBottom / 2
            return if (center < 0) {
                holder.pauseVideo()
                true
            } else {
                false
            }
        }
        return false
    }

    /**
     * Releases only holders whose video is currently playing; idle holders are left loaded.
     */
    private fun stopVideos() {
        val from = linearLayoutManager.findFirstVisibleItemPosition()
        val to = linearLayoutManager.findLastVisibleItemPosition()
        for (i in from..to) {
            val holder =
                binding.recyclerview.findViewHolderForAdapterPosition(i) as? VideoViewHolder
            val videoView = holder?.listVideoView
            if (videoView?.isPlaying() == true) {
                holder?.releaseVideo()
            }
        }
    }

    /**
     * Fully releases every visible video holder but the one about to play, so at most that one
     * keeps a player.
     */
    private fun stopVideosExcept(visibleItem: RecyclerView.ViewHolder?) {
        val from = linearLayoutManager.findFirstVisibleItemPosition()
        val to = linearLayoutManager.findLastVisibleItemPosition()
        for (i in from..to) {
            val holder = binding.recyclerview.findViewHolderForAdapterPosition(i) as? VideoViewHolder
            if (holder != null && holder !== visibleItem) {
                holder.releaseVideo()
            }
        }
    }

    /**
     * Resets, not merely pauses, every visible video holder but the given one.
     */
    private fun pauseVideosExcept(visibleItem: RecyclerView.ViewHolder?) {
        val from = linearLayoutManager.findFirstVisibleItemPosition()
        val to = linearLayoutManager.findLastVisibleItemPosition()
        for (i in from..to) {
            val holder = binding.recyclerview.findViewHolderForAdapterPosition(i) as? VideoViewHolder
            if (holder != null && holder !== visibleItem) {
                holder.resetVideo()
            }
        }
    }

    /**
     * Starts a video only when its row sits well inside the list. With density 3 the margin is
     * 60px: for a 1800px list and a row at top 300, height 600, moving toward the top, the bottom
     * is 900 and the center 600, so it plays.
     */
    private fun tryPlayVideoAt(lastDy: Int, i: Int): Boolean {
        val holder = binding.recyclerview.findViewHolderForAdapterPosition(i) as? VideoViewHolder
        if (holder == null) {
            return false
        }
        val video = holder.videoContent?.data ?: return false
        val videoView = holder.listVideoView
        // A finished video is not restarted by scrolling.
        if (videoView?.videoPlayer?.isCompleted() == true) {
            return false
        }
        if (lastDy < 0) {
            val videoViewY = IntArray(2)
            holder.itemView.getLocationOnScreen(videoViewY)
            val itemY = IntArray(2)
            binding.recyclerview.getLocationOnScreen(itemY)
            val itemTop = videoViewY[1] - itemY[1]
            val itemBottom = itemTop + holder.itemView.height
            val center = (itemTop + itemBottom) / 2
            val maxHeight =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    resources.displayMetrics
                ).toInt()
            // Moving toward the top, a row whose bottom is cut off, or whose center is within 20dp
            // of the top, is skipped.
            return if (itemBottom > binding.recyclerview.height || center < maxHeight) {
                false
            } else {
                stopVideosExcept(holder)
                playVideo(holder, video)
                true
            }
        } else {
            val videoViewY = IntArray(2)
            holder.itemView.getLocationOnScreen(videoViewY)
            val itemY = IntArray(2)
            binding.recyclerview.getLocationOnScreen(itemY)
            val itemTop = videoViewY[1] - itemY[1]
            val center = (itemTop + itemTop + holder.itemView.height) / 2
            val maxHeight =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    resources.displayMetrics
                ).toInt()
            // Otherwise a row whose center is within 20dp of the bottom, or whose top is above the
            // list, is skipped.
            return if (center > binding.recyclerview.height -
                maxHeight || itemTop < 0
            ) {
                false
            } else {
                stopVideosExcept(holder)
                playVideo(holder, video)
                true
            }
        }
    }

    /**
     * Loads the video tagged with the post-detail read source and installs a no-op completion
     * listener.
     */
    private fun playVideo(holder: VideoViewHolder, video: RichVideo) {
        holder.loadVideo(video, ReadSource.POST_DETAIL)
        holder.setCompletionListener(NoopCompletionListener())
        // Counts every start made by scroll-driven playback.
        videoPlayCount++
    }

}
