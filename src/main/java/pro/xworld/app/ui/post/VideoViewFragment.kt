/*
 * Shows one post as a video page: a player filling a container, a preview cover, the poster's
 * avatar and name, an expandable caption, like and comment counts and an optional task card.
 * Arguments give the post id, cover, link, source, language and fullscreen flag; onCreate builds
 * the view model and starts observing it, and onViewCreated attaches a new or reused player and
 * fetches the detail. The host drives playback through setUserVisible and stopAndDetachPlayer,
 * while onPause and onSaveInstanceState keep the seek position for the next start. Player info and
 * completion callbacks track load and buffering times in the three timestamp fields.
 */
package pro.xworld.app.ui.post

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xiao.nicevideoplayer.NiceTextureView
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.Interaction
import pro.xworld.app.net.bean.ProductTag
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpPostRespository
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.views.TextViewSuffixWrapper
import pro.xworld.app.widget.VideoPlayerController1
import tv.danmaku.ijk.media.player.IMediaPlayer
import ui.binding.FragmentVideoViewBinding
import com.xworld.free.welfare.game.app.io.R

class VideoViewFragment : Fragment() {
    private lateinit var binding: FragmentVideoViewBinding
    private lateinit var viewModel: PostDetailViewModel

    /**
     * Read from arguments in onCreate; null cover, link and lang become empty strings there, so
     * later checks use isEmpty or isValidUrl rather than null checks.
     */
    private var postId = 0L
    private var cover: String? = null
    private var link: String? = null
    private var readSrc = 0
    private var lang = ""
    /**
     * Set from the post detail in subscribeUi, where a value of 2 is stored as 1, and passed on to
     * the bottom dialog.
     */
    private var mediaShowType: Int = 0
    private var profileUrl = ""
    private var fullscreen = false

    private var controller: VideoPlayerController1? = null
    private var player: NiceVideoPlayer? = null
    /**
     * onViewCreated reuses the manager's current player only when that player's hashCode equals
     * this value.
     */
    private var playerHash = 0

    /**
     * Playback position in milliseconds taken in onPause, saved in onSaveInstanceState, restored
     * in onCreate and used as the start offset in playVideo.
     */
    private var seekPosition = 0

    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * True when onViewCreated adopted the manager's existing player, so the new controller must be
     * synced to that player's state.
     */
    private var reusedPlayer = false
    /**
     * Set by setUserVisible; if it is already true when the view is created, onViewCreated starts
     * playback at once.
     */
    private var userVisible: Boolean = false
    private var playStartTime: Long = 0
    /**
     * Set on the first playVideo call only while it is zero, and cleared when info arrives with
     * player state 3.
     */
    private var loadStartTime: Long = 0
    /**
     * Start of a buffering interval: set on state 3 info, then measured and reset on state 4 info,
     * on completion or in stopAndDetachPlayer.
     */
    private var bufferStartTime: Long = 0

    private var posterAvatar = ""
    private var posterName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            postId = this.getLong(EXTRA_POST_ID)
            cover = this.getString(EXTRA_COVER) ?: ""
            link = this.getString(EXTRA_LINK) ?: ""
            readSrc = this.getInt(EXTRA_READ_SRC)
            lang = this.getString(EXTRA_LANG) ?: ""
            fullscreen = this.getBoolean(EXTRA_FULLSCREEN, false)
        }
        // Only the seek position survives recreation; all other fields are rebuilt from arguments
        // and the view model.
        if (savedInstanceState != null) {
            seekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY)
        }

        val dataFactory =
            HttpPostRespository(requireContext(), DataRespository(OkHttpRespository(requireContext())))
        val viewModelFactory =
            PostDetailViewModel.createFactory(postId, lang, readSrc, dataFactory)
        // Keyed to this fragment, so the view model and its factory arguments stay the same across
        // view recreation.
        viewModel = ViewModelProvider(this, viewModelFactory)[PostDetailViewModel::class.java]
        // Observers are registered here, before any view exists; they write to binding when data
        // arrives.
        subscribeUi()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideoViewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroyPlayer nulls player after releasing it, so running it from both onDestroyView and
        // onDestroy releases the player once.
        destroyPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyPlayer()
    }

    override fun onPause() {
        super.onPause()
        if (player != null) {
            // Stored so a later playVideo can start from the same point, or so onSaveInstanceState
            // can persist it.
            seekPosition = player!!.currentPosition.toInt()
            val hasCompleted = !player!!.isCompleted
            player!!.pause()
        }
        // Shows the centre start control while paused; onResume asks the controller to resume if
        // it was paused.
        controller?.showCenterStart()
    }

    private fun onPlayerError(
        mediaPlayer: IMediaPlayer?,
        i: Int,
        i2: Int
    ): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        if (controller != null) {
            controller!!.resumeIfPaused()
        }
    }

    private fun onPlayerInfo(
        mediaPlayer: IMediaPlayer?,
        i: Int,
        i2: Int
    ): Boolean {
        // When the first frame renders, the cover image is hidden and sound is turned on, since a
        // reused player may be muted.
        if (i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            binding.ivPreview.visibility = View.GONE
            if (player != null) {
                player?.setMute(false)
            }
        }
        val state = player?.getCurrentState()
        // The raw player states 3, 4 and 6 are compared as numbers; only 3 and 4 update the
        // timers.
        if (state != null && state == 3) {
            bufferStartTime = System.currentTimeMillis()
            // The first state 3 after playVideo ends the initial load interval and clears
            // loadStartTime so it is measured once.
            if (loadStartTime > 0) {
                val bufferingTime = System.currentTimeMillis() - loadStartTime
                loadStartTime = 0L
            }
        } else if (state != null && state == 4) {
            if (bufferStartTime > 0) {
                val bufferingTime = System.currentTimeMillis() - bufferStartTime
                bufferStartTime = 0L
                // Short stalls are dropped: a stall starting at t and ending at t+800 ms resets
                // the timer without reporting, while one ending at t+2000 ms is reported as 2000.
                if (bufferingTime >= 1500) {
                    reportBufferingTime(bufferingTime)
                }
            }
        } else if (state != null && state == 6) {
            // 该状态下不做处理
        } else if (state != null) {
            state.toInt()
        }
        return false
    }

    private fun onPlayerCompletion(mediaPlayer: IMediaPlayer?) {
        // Unlike onPlayerInfo, completion reports any open buffering interval whatever its length.
        if (bufferStartTime > 0) {
            val bufferingTime = System.currentTimeMillis() - bufferStartTime
            bufferStartTime = 0L
            reportBufferingTime(bufferingTime)
        }
        if (player!!.isCompleted) {
            player!!.exitFullScreen()
        }
    }

    private fun onVideoSizeChanged(
        mediaPlayer: IMediaPlayer?,
        w: Int,
        h: Int, i3: Int, i4: Int
    ) {
        this.videoWidth = w
        this.videoHeight = h
        // Only landscape sizes change the layout, e.g. 1920x1080 passes while 720x1280 leaves the
        // texture view as it is.
        if (w > h) {
            // 横向视频
            adjustPlayerLayout(player?.getTextureView())
        }
    }

    private fun reportBufferingTime(bufferingTime: Long) {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the value taken in the last onPause; the position is not read from the player
        // here.
        outState.putInt(SEEK_POSITION_KEY, seekPosition)
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        val niceVideoPlayer = NiceVideoPlayerManager.instance()
            .getCurrentNiceVideoPlayer()
        // A player is adopted only if it is the manager's current one, matches playerHash and has
        // no parent, since a view with a parent cannot be added to this container.
        if (niceVideoPlayer != null && niceVideoPlayer.hashCode() == playerHash && niceVideoPlayer.parent == null) {
            // 使用原有播放
            player = niceVideoPlayer
            // Points the adopted player at this view's context and unmutes it before adding it to
            // the container.
            player!!.setContext(context)
            player!!.setMute(false)
            reusedPlayer = true
        } else {
            player = NiceVideoPlayer(view.context)
        }
        // Added before the controller and listeners are set, so the player fills the container in
        // both the new and reused cases.
        binding.videoPlayerContainer.addView(player, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        player!!.setPlayerType(111)
        controller = VideoPlayerController1(context)
        player!!.setController(controller)
        player!!.continueFromLastPosition(false)
        controller!!.enableChangePosition(true)
        controller!!.enableChangeBrightness(false)
        controller!!.enableChangeVolumne(false)
        if (!fullscreen) {
            player!!.setBackgroundColor(Color.TRANSPARENT)
        }

        // Listeners must be bound before any playback starts so that info, completion and size
        // callbacks reach this fragment.
        bindListeners()
        if (reusedPlayer) {
            // The new controller knows nothing of the adopted player, so it gets the current state
            // and either replays a finished video or resumes its progress timer.
            controller?.dispatchPlayState(player!!.currentState)
            if (player!!.isCompleted) {
                controller?.replay()
            } else {
                controller?.startUpdateProgressTimer()
            }
            // Registers this player as the manager's current one so that a later onViewCreated can
            // find it.
            NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(player)
        }
        if (userVisible) {
            loadCoverAndPlay()
        }
        // Fetches post detail and interaction data; the observers set up in subscribeUi fill the
        // views when results arrive.
        viewModel.refresh()
    }

    private fun bindListeners() {
        binding.rlLike.setOnClickListener { viewModel.switchLikeState() }
        binding.ivIcon.setOnClickListener {
            if (profileUrl.isNotBlank()) {
                ClickWebPageHandler.openWebView(
                    it.context,
                    profileUrl
                )
            }
        }
        // The task is read from the view tag set in bindTaskView, so taps do nothing until a task
        // has been bound.
        binding.clTask.setOnClickListener { view ->
            val cplTask = view.tag
            if (cplTask is CPLTask) {
                // Only the first and fifth components of the task are used: the id and link for
                // the product page URL.
                val (taskId, _, _, _, taskLink) = cplTask
                val userPrefs = UserPrefs.getInstance(view.context)
                // Users without a positive user id are sent to login instead of the product page.
                if (userPrefs.userId <= 0) {
                    view.context.startActivity(
                        LoginActivity.createIntent(
                            view.context
                        )
                    )
                } else {
                    val url = ClickWebPageHandler.buildProductPageUrl(
                        taskId,
                        "recentPlay",
                        taskLink
                    )
                    ClickWebPageHandler.openWebView(view.context, url)
                }
            }
        }
        binding.rlComment.setOnClickListener { showBottomDialog() }
        binding.llContent.setOnClickListener { showBottomDialog() }
        player?.setOnInfoListener { mp, what, extra -> onPlayerInfo(mp, what, extra) }
        player?.setOnErrorListener { mp, what, extra -> onPlayerError(mp, what, extra) }
        player?.setOnCompletionListener { mp -> onPlayerCompletion(mp) }
        controller?.setOnClickListener { controller?.onClick(controller) }
        player?.setOnVideoSizeChangedListener { mp, width, height, sar_num, sar_den ->
            onVideoSizeChanged(
                mp,
                width,
                height,
                sar_num,
                sar_den
            )
        }
        // Called last so the seek bar sits above the other controller views.
        controller?.bringSeekBarToFront()
    }

    /**
     * A null task leaves the task card as it is and only shows the comment, like and avatar views;
     * a non-null task fills and shows the card.
     */
    private fun bindTaskView(cplTask: CPLTask?) {
        if (cplTask == null) {
            binding.rlComment.visibility = View.VISIBLE
            binding.rlLike.visibility = View.VISIBLE
            binding.ivIcon.visibility = View.VISIBLE
            return
        }
        binding.clTask.visibility = View.VISIBLE
        // Read by the click listener in bindListeners.
        binding.clTask.tag = cplTask

        binding.rlComment.visibility = View.VISIBLE
        binding.rlLike.visibility = View.VISIBLE
        binding.ivIcon.visibility = View.VISIBLE
        cplTask.logoImageUrl?.let {
            // The 8 dp corner radius is turned into pixels, e.g. 16 px on a screen with density
            // 2.0.
            val size =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8F,
                    WorldApplication.getAppContext().resources.displayMetrics
                ).toInt()
            Glide.with(this)
                .load(it)
                .placeholder(R.mipmap.ic_task_default)
                .transform(CenterCrop(), RoundedCorners(size))
                .into(binding.logo)
        }
        binding.title.text = cplTask.title?.trim()
        // A null score counts as 0 and hides the score view; a score of 4.5 is shown as "4.5".
        if ((cplTask.score ?: 0F) > 0F) {
            binding.score.text = cplTask.score.toString()
            binding.score.visibility = View.VISIBLE
        } else {
            binding.score.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(cplTask.catTitle)) {
            binding.label.text = cplTask.catTitle
            binding.label.visibility = View.VISIBLE
            // The score visibility must be set first, because the dot before the label depends on
            // it.
            if (binding.score.visibility == View.VISIBLE) { //评分和分类都显示时加分隔符
                binding.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.splite_dot, 0, 0, 0)
            } else {
                binding.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            binding.label.visibility = View.GONE
        }
        if (cplTask.productTags.isNullOrEmpty()) {
            binding.tags.visibility = View.GONE
        } else {
            binding.tags.visibility = View.VISIBLE
            // Old icons are removed first, so binding the card again does not add duplicate tag
            // icons.
            binding.tags.removeAllViews()
            val iconSize =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16F,
                    WorldApplication.getAppContext().resources.displayMetrics
                ).toInt()
            val iconMargin =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4F,
                    WorldApplication.getAppContext().resources.displayMetrics
                ).toInt()
            cplTask.productTags?.forEach { productTag: ProductTag ->
                productTag.icon?.let {
                    val imageView = ImageView(context)
                    val params = LinearLayout.LayoutParams(iconSize, iconSize)
                    // The first icon has no left margin and each later one gets 4 dp, so icons are
                    // spaced only between each other; tags without an icon are skipped.
                    if (binding.tags.childCount > 0) {
                        params.leftMargin = iconMargin
                    }
                    Glide.with(this)
                        .load(it)
                        .transform(CenterCrop(), RoundedCorners(iconMargin))
                        .into(imageView)
                    binding.tags.addView(imageView, params)
                }
            }
        }
    }

    private fun adjustPlayerLayout(view: NiceTextureView?) {
        // Shows the loading indicator even when the texture view is null.
        controller?.showLoading(true, 0)
        if (view == null) return
        var layoutParams = view.layoutParams
        // Keeps the existing FrameLayout params, or replaces others with match-parent params
        // centred in the frame.
        layoutParams =
            if (layoutParams is FrameLayout.LayoutParams) layoutParams else FrameLayout.LayoutParams(
                -1,
                -1,
                Gravity.CENTER
            )
        // Raises the bottom edge of a landscape video by 66 dp.
        layoutParams.bottomMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            66F,
            resources.displayMetrics
        ).toInt()
        view.layoutParams = layoutParams

    }

    private fun updateInteraction(interaction: Interaction?) {
        // A null interaction shows the unliked icon and zero counts.
        val isLike = (interaction?.isLiked ?: false)
        if (isLike) {
            binding.ivLike.setImageResource(R.mipmap.ic_video_like)
        } else {
            binding.ivLike.setImageResource(R.mipmap.ic_video_like_un)
        }
        binding.tvLike.text = AppUtils.formatCompactInt(interaction?.likeCnt ?: 0)
        binding.tvComment.text = AppUtils.formatCompactInt(interaction?.replyCnt ?: 0)
    }

    /**
     * Releases the player and clears the field, so later calls and null-safe uses of player do
     * nothing.
     */
    private fun destroyPlayer() {
        if (player != null) {
            player!!.release()
            player = null
        }
    }

    /**
     * Called by the host to hand off playback: it pauses, closes any open buffering interval,
     * exits full screen, moves the player onto the application context, clears controller and
     * callbacks, removes it from the container and then releases it.
     */
    fun stopAndDetachPlayer() {
        player?.run {
            pause()//暂停播放器
            if (bufferStartTime > 0) {
                val bufferingTime = System.currentTimeMillis() - bufferStartTime
                bufferStartTime = 0L
                reportBufferingTime(bufferingTime)
            }
            if (isFullScreen) {
                exitFullScreen()
            }
            setContext(
                this@VideoViewFragment.context?.applicationContext
            )
            setController(null)
            setOnCompletionListener(null)
            setOnErrorListener(null)
            setOnInfoListener(null)
            setVideoCallback(null)
            binding.videoPlayerContainer.removeView(this)
            destroyPlayer()
        }
    }

    private fun playVideo() {
        // Nothing happens unless link is a valid URL, so an empty link waits until subscribeUi
        // supplies one from the post summary.
        if (URLUtil.isValidUrl(link)) {
            player?.run {
                setUp(link, null)
                // A paused player is resumed with restart and the cover is hidden; otherwise
                // playback starts at seekPosition when it is above zero, e.g. 12000 starts 12
                // seconds in.
                if (isPaused()) {
                    binding.ivPreview.visibility = View.GONE
                    restart()
                } else {
                    if (seekPosition > 0) {
                        start(seekPosition.toLong())
                    } else {
                        start()
                    }
                }
            }
            playStartTime = System.currentTimeMillis()
            // Only the first playVideo call sets the load start; it is cleared once info with
            // state 3 arrives.
            if (loadStartTime == 0L) loadStartTime = System.currentTimeMillis()
        }
    }

    fun setUserVisible(isVisibleToUser: Boolean) {
        userVisible = isVisibleToUser
        if (isVisibleToUser) {
            // Playback starts on becoming visible only while the player is idle, so a player that
            // is already paused or playing is not set up again.
            if (player?.isIdle == true) {
                loadCoverAndPlay()
            }
        } else {
            player?.pause()
        }
    }

    private fun loadCoverAndPlay() {
        // The cover is shown over the player until the first frame renders, when onPlayerInfo
        // hides it.
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(binding.ivPreview.context).asBitmap().load(Uri.parse(cover)).into(binding.ivPreview)
            binding.ivPreview.visibility = View.VISIBLE
        } else {
            binding.ivPreview.visibility = View.GONE
        }
        playVideo()
    }

    private fun showBottomDialog() {
        PostDetailDialogFragment.newInstance(
            postId,
            lang,
            readSrc,
            mediaShowType,
            posterAvatar,
            posterName
        ).show(
            childFragmentManager,
            "video_bottom_dialog"
        )
    }

    private fun subscribeUi() {
        // Observed with the fragment as lifecycle owner, so updates arrive from onCreate onward.
        viewModel.getDetailState().observe(this) { result ->
            val postDetail = result.data
            mediaShowType = postDetail?.postMeta?.mediaShowType ?: 0
            // Values 2 and 1 end up the same here; any other value is kept as it is.
            if (mediaShowType == 2) {
                mediaShowType = 1
            }
            //设置UI
            postDetail?.run {
                posterAvatar = poster?.avatar ?: ""
                posterName = poster?.name ?: ""
                profileUrl = poster?.profileUrl2 ?: ""
                poster?.avatar?.let {
                    Glide.with(this@VideoViewFragment)
                        .load(it)
                        .transform(CenterCrop(), CircleCrop())
                        .placeholder(R.mipmap.ic_default_avatar)
                        .into(binding.ivIcon)
                }
                binding.tvName.text = posterName
                val title = postContent?.title
                if (title.isNullOrEmpty()) {
                    binding.tvContent.visibility = View.GONE
                } else {
                    binding.tvContent.text = title
                    binding.tvContent.visibility = View.VISIBLE
                    TextViewSuffixWrapper(binding.tvContent).run {
                        setMainContent(title)
                        // The suffix starts with an ellipsis and a space, two characters, so
                        // colouring from index 2 to its length covers just the prompt text.
                        setSuffix("… " + requireActivity().resources.getString(R.string.expandable_text_prompt))
                        getSuffix()?.let {
                            // 后缀点击不做处理
                            suffixColor(2, it.length, R.color.white) { }
                        }
                        getTransition()?.setDuration(300)
                        collapse(false)
                        // Tapping the caption opens the same bottom dialog as the comment button
                        // and content area.
                        getTextView().setOnClickListener {
                            showBottomDialog()
                        }
                    }
                }
                if (products.isNullOrEmpty()) {
                    binding.rlComment.visibility = View.VISIBLE
                    binding.rlLike.visibility = View.VISIBLE
                    binding.ivIcon.visibility = View.VISIBLE
                } else {
                    // Only the first product is bound to the task card.
                    bindTaskView(products[0] as CPLTask)
                }
                // 更新视频链接
                if (TextUtils.isEmpty(link)) {
                    postSummary?.video?.run {
                        this@VideoViewFragment.cover = this.cover
                        this@VideoViewFragment.link = this.url
                        loadCoverAndPlay()
                    }
                }
            }
        }
        // Like state and counts are shown from a separate stream, so they update on their own,
        // e.g. after switchLikeState.
        viewModel.getInteraction().observe(this) { updateInteraction(it) }
    }

    companion object {
        //帖子ID
        private const val EXTRA_POST_ID = "extra.post_id"
        // 封面
        private const val EXTRA_COVER = "extra.cover"
        //视频链接
        private const val EXTRA_LINK = "extra.link"
        //跳转来源
        private const val EXTRA_READ_SRC = "extra.read_src"
        //语言
        private const val EXTRA_LANG = "extra.lang"
        // 是否全屏
        private const val EXTRA_FULLSCREEN = "extra.fullscreen"
        private const val SEEK_POSITION_KEY =
            "SEEK_POSITION_KEY"

        fun newInstance(
            cover: String?,
            link: String?,
            postId: Long,
            readSrc: Int,
            lang: String?
        ): VideoViewFragment {
            // Builds the fragment without fullscreen, so the player background is made
            // transparent.
            return build(cover, link, postId, readSrc, lang)
        }

        fun build(
            cover: String?,
            link: String?,
            postId: Long,
            readSrc: Int,
            lang: String?,
            fullscreen: Boolean = false,
        ): VideoViewFragment {
            // All values go into the arguments bundle so they survive recreation and are read back
            // in onCreate.
            return VideoViewFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_COVER, cover)
                    putString(EXTRA_LINK, link)
                    putLong(EXTRA_POST_ID, postId)
                    putInt(EXTRA_READ_SRC, readSrc)
                    putString(EXTRA_LANG, lang)
                    putBoolean(EXTRA_FULLSCREEN, fullscreen)
                }
            }
        }
    }
}
