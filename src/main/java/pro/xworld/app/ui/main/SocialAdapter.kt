/*
 * Feeds a RecyclerView with a list of FeedsPost entries, framed by an optional header row and
 * footer row, each a FrameLayout that collects caller views. getItemViewType maps each adapter
 * position to header, footer or one of three post layouts, and onCreateViewHolder builds the
 * matching holder from pixel sizes computed once in init. Each post holder binds author, text,
 * media and interaction data, and keeps one Observable2 that it registers with DataCenter while
 * attached, unregisters when detached and drops when recycled, so live interaction changes reach
 * only rows on screen. Tapping an image in SocialHolder opens a Mojito viewer.
 */
package pro.xworld.app.ui.main

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import ui.binding.SocialPostItemBinding
import ui.binding.SocialWeb3ItemBinding
import ui.binding.SocialTitleImageItemBinding
import net.mikaelzero.mojito.Mojito
import net.mikaelzero.mojito.MojitoView
import net.mikaelzero.mojito.interfaces.OnMojitoListener
import observer.InteractionObserver
import observer.Observable2
import pro.xworld.app.datacenter.DataCenter
import pro.xworld.app.net.bean.FeedsPost
import pro.xworld.app.net.bean.Interaction
import pro.xworld.app.net.bean.PostMedia
import pro.xworld.app.net.bean.PostSummary
import pro.xworld.app.net.bean.ReadSource
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.views.PageCountIndicator
import pro.xworld.app.views.TextViewSuffixWrapper
import kotlin.math.min

/**
 * Positions run header (if any), then the posts in list order, then footer (if any). Every
 * position-based method here subtracts getHeaderCount() before indexing items, so a caller that
 * edits items must notify with the shifted position. Holders capture readSource, postUuid and the
 * pixel sizes when they are created, not when they are bound.
 */
class SocialAdapter(private val context: Context, private val glide: RequestManager) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * View-type keys compared in getItemViewType, onCreateViewHolder, onViewAttachedToWindow
         * and the span lookup. Each must differ from the others and from 0, which
         * RecyclerView.Adapter returns by default and which onCreateViewHolder sends to
         * SocialHolder.
         */
        private const val ITEM_HEADER = 268435729
        private const val ITEM_PROFILE_TYPE_WEB_MEDIA = 268436002
        private const val ITEM_PROFILE_TYPE_MEDIA_POST = 268436003
        private const val ITEM_FOOTER = 268436275
        /**
         * Only this value of source selects the WebMediaHolder and MediaPostHolder layouts. Any
         * other string passed to setSource makes every post row a SocialHolder.
         */
        private const val SOURCE_WEB3 = "web3"

        fun dpToPx(context: Context, dp: Float): Int {
            // dp scales by screen density. toInt()
            // truncates, so 8 dp at density 2.625 gives 21, not 21.0 rounded up.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
        }
    }

    private var recyclerView: RecyclerView? = null
    private lateinit var headerLayout: FrameLayout
    private lateinit var footerLayout: FrameLayout
    /**
     * Pixel sizes are set once in init from the display metrics at construction and are not
     * recomputed later.
     */
    private var smallPadding: Int
    private var tinyPadding: Int
    private var gridItemWidth: Int
    private var gridItemHeight: Int
    private var videoWidth: Int
    private var videoHeight: Int
    private var mediaHeight: Int
    private var avatarSize: Int
    private var fullItemWidth: Int
    private var fullItemHeight: Int
    private var itemClickListener: ((FeedsPost, View) -> Unit)? = null
    private var source: String = SOURCE_WEB3
    /**
     * Backing list with no setter. A post's index in it is its adapter position minus
     * getHeaderCount().
     */
    val items = mutableListOf<FeedsPost>()
    /**
     * Passed to each holder at creation and stored there, so it is read when a holder is built,
     * not when it is bound.
     */
    private var readSource: Int = ReadSource.UNKNOWN.paramValue
    private var postUuid = ""

    init {
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        smallPadding = dpToPx(context, 8.0f)
        tinyPadding = dpToPx(context, 4.0f)
        gridItemWidth = screenWidth - dpToPx(context, 66.0f)
        // 412 / 309 equals 4 / 3, so the height is four thirds of the width. On a 1080 px screen
        // at density 2.625, 66 dp is 173 px, so the width is 907 and the height is 907 * 412 / 309
        // = 1209.33, truncated to 1209.
        gridItemHeight = ((gridItemWidth * 412) / 309.0f).toInt()
        videoWidth = dpToPx(context, 250.0f)
        videoHeight = dpToPx(context, 187.0f)
        mediaHeight = dpToPx(context, 232.0f)
        avatarSize = dpToPx(context, 57.0f)
        // The same 4:3 portrait ratio is used for the full-width MediaPostHolder image. At density
        // 2.625, 18 dp is 47 px, giving 1033 px wide on a 1080 px screen and a height cap of 1377
        // px.
        fullItemWidth = screenWidth - dpToPx(context, 18.0f)
        fullItemHeight = ((fullItemWidth * 412) / 309.0f).toInt()
    }

    /**
     * Runs each time a row enters the window, after it has been bound. Header and footer rows get
     * full span only when their params are StaggeredGridLayoutManager.LayoutParams; the
     * GridLayoutManager case is handled in onAttachedToRecyclerView.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val viewType = holder.itemViewType
        if (viewType == ITEM_HEADER || viewType == ITEM_FOOTER) {
            applyFullSpan(holder)
        }
        // Only post holders subscribe. Registering here and unregistering on detach limits live
        // interaction updates to rows on screen.
        if (holder is SocialHolder) {
            holder.registerInteraction()
        }
        if (holder is WebMediaHolder) {
            holder.registerInteraction()
        }
        if (holder is MediaPostHolder) {
            holder.registerInteraction()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is SocialHolder) {
            holder.unregisterInteraction()
        }
        if (holder is WebMediaHolder) {
            holder.unregisterInteraction()
        }
        if (holder is MediaPostHolder) {
            holder.unregisterInteraction()
        }
    }

    /**
     * Recycling also clears the holder's item, so its observer ignores late events and
     * registerInteraction does nothing until the next bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is SocialHolder) {
            holder.clearInteraction()
        }
        if (holder is WebMediaHolder) {
            holder.clearInteraction()
        }
        if (holder is MediaPostHolder) {
            holder.clearInteraction()
        }
    }

    /**
     * All footer views share one FrameLayout, so the footer stays a single row however many views
     * are added. The layout is created lazily with the first view's context. Only the first view
     * changes the item count, so notifyItemInserted fires once, at the position after the last
     * post: a header plus 10 posts inserts at 11.
     */
    fun addFooter(view: View) {
        if (!::footerLayout.isInitialized) {
            footerLayout = FrameLayout(view.context).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
        }
        val hadFooter = hasFooter()
        footerLayout.addView(view)
        footerLayout.tag = "footer"
        if (!hadFooter) notifyItemInserted(getHeaderCount() + items.size)
    }

    /**
     * Same single-row scheme as addFooter. Only the first header view inserts position 0; later
     * views are simply added to the existing FrameLayout.
     */
    fun addHeader(view: View) {
        if (!::headerLayout.isInitialized) {
            headerLayout = FrameLayout(view.context).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
        }
        val hadHeader = hasHeader()
        headerLayout.addView(view)
        headerLayout.tag = "header"
        if (!hadHeader) notifyItemInserted(0)
    }

    /**
     * Always 0 or 1: the footer is one row whatever its child count.
     */
    fun getFooterCount(): Int {
        return if (hasFooter()) 1 else 0
    }

    fun getHeaderCount(): Int {
        return if (hasHeader()) 1 else 0
    }

    /**
     * Takes an adapter position, not an index into items: with a header, position 1 reads
     * items[0]. Calling it with the header or footer position indexes outside the post range.
     */
    fun getItem(position: Int): FeedsPost {
        return items[position - getHeaderCount()]
    }

    /**
     * The lateinit check avoids reading the layout before addFooter has created it. The child
     * count makes the footer row exist only while the layout holds at least one view.
     */
    fun hasFooter(): Boolean {
        return ::footerLayout.isInitialized && footerLayout.childCount > 0
    }

    fun hasHeader(): Boolean {
        return ::headerLayout.isInitialized && headerLayout.childCount > 0
    }

    /**
     * Does nothing unless the row's params are StaggeredGridLayoutManager.LayoutParams.
     */
    fun applyFullSpan(holder: RecyclerView.ViewHolder) {
        val params = holder.itemView.layoutParams
        if (params is StaggeredGridLayoutManager.LayoutParams) {
            params.isFullSpan = true
        }
    }

    fun setItemClickListener(listener: ((FeedsPost, View) -> Unit)?) {
        itemClickListener = listener
    }

    /**
     * Holders keep readSource as a constructor value, so a change here reaches only holders
     * created after this call.
     */
    fun setReadSource(source: Int) {
        readSource = source
    }

    /**
     * Changes which post view types getItemViewType returns. No notify call is made here.
     */
    fun setSource(source: String) {
        this.source = source
    }

    /**
     * A header, 10 posts and a footer give 12 rows; with no header and no footer the count is just
     * items.size.
     */
    override fun getItemCount(): Int {
        return getHeaderCount() + items.size + getFooterCount()
    }

    /**
     * With a header, 3 posts and a footer: position 0 is the header, positions 1 to 3 are posts
     * (actualPosition 0 to 2), and position 4 gives actualPosition 3, which is not below 3, so it
     * is the footer. Any position after the posts maps to the footer, and getItemCount keeps
     * positions from going beyond it.
     */
    override fun getItemViewType(position: Int): Int {
        val hasHeader = hasHeader()
        if (hasHeader && position == 0) {
            return ITEM_HEADER
        }
        val actualPosition = if (hasHeader) position - 1 else position
        if (actualPosition < items.size) {
            // getItem takes the raw position and removes the header offset itself, so passing
            // actualPosition here would skip a post.
            val item = getItem(position)
            if (SOURCE_WEB3 == source) {
                val title = item.postSummary?.title
                // A post becomes a WebMediaHolder only when its summary has a non-blank title and
                // haveRealTitle is exactly true. A null or false flag, or a blank title, falls
                // through to the media-post layout.
                if (!title.isNullOrBlank()) {
                    if (item.postSummary?.haveRealTitle == true) {
                        return ITEM_PROFILE_TYPE_WEB_MEDIA
                    }
                }
                return ITEM_PROFILE_TYPE_MEDIA_POST
            }
            // Outside the web3 source every post row uses the base adapter's default type, which
            // onCreateViewHolder sends to SocialHolder.
            return super.getItemViewType(position)
        }
        return ITEM_FOOTER
    }

    /**
     * Stores the list and, for a GridLayoutManager, wraps its span lookup. The layout manager has
     * to be set on the RecyclerView before this adapter; otherwise it is absent here and no
     * wrapping happens.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Kept in a local before the field is replaced, because the new lookup delegates to it
            // and would otherwise call itself.
            val spanLookup = layoutManager.spanSizeLookup
            // Header and footer take the whole row, other items keep the previous lookup
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = getItemViewType(position)
                    return if (viewType == ITEM_HEADER || viewType == ITEM_FOOTER) {
                        layoutManager.spanCount
                    } else {
                        spanLookup.getSpanSize(position)
                    }
                }
            }
        }
    }

    /**
     * Header and footer holders match none of these branches and are never bound; their content
     * lives in the shared FrameLayouts.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SocialHolder) {
            holder.bind(getItem(position), itemClickListener)
        } else if (holder is WebMediaHolder) {
            holder.bind(getItem(position), itemClickListener)
        } else if (holder is MediaPostHolder) {
            holder.bind(getItem(position), itemClickListener)
        }
    }

    /**
     * Header and footer each reuse their single FrameLayout, so each of these types can have only
     * one live holder at a time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_HEADER -> {
                val layout = headerLayout
                // A View can have only one parent, and Android throws IllegalStateException when a
                // view that already has a parent is added. The shared layout is therefore detached
                // from its old parent before a new holder takes it.
                if (layout.parent != null && layout.parent is ViewGroup) {
                    (layout.parent as ViewGroup).removeView(layout)
                }
                HeaderHolder(layout)
            }
            ITEM_FOOTER -> {
                val layout = footerLayout
                // The footer layout is detached for the same reason as the header layout.
                if (layout.parent != null && layout.parent is ViewGroup) {
                    (layout.parent as ViewGroup).removeView(layout)
                }
                FooterHolder(layout)
            }
            ITEM_PROFILE_TYPE_WEB_MEDIA -> {
                // WebMediaHolder receives only tinyPadding, which it uses as the corner radius of
                // its image.
                WebMediaHolder.create(context, parent, glide, readSource, postUuid, tinyPadding)
            }
            ITEM_PROFILE_TYPE_MEDIA_POST -> {
                // MediaPostHolder sizes its single image from fullItemWidth and fullItemHeight,
                // and uses smallPadding as its corner radius.
                MediaPostHolder.create(context, parent, glide, readSource, postUuid, smallPadding, fullItemWidth, fullItemHeight, videoWidth, videoHeight, mediaHeight, avatarSize)
            }
            else -> {
                // SocialHolder receives videoWidth, videoHeight, mediaHeight and avatarSize as
                // mediaOffsetX, mediaOffsetY, mediaZ and mediaPaddingEnd. bindMultipleImages uses
                // them as tile sizes and as the first tile's margin.
                SocialHolder.create(context, parent, glide, readSource, postUuid, smallPadding, gridItemWidth, gridItemHeight, videoWidth, videoHeight, mediaHeight, avatarSize)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Plain wrappers around the shared layouts; onBindViewHolder skips them.
     */
    class FooterHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)

    class HeaderHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)

    /**
     * Full-width card for web3 posts without a real title: an author line, collapsible text, one
     * cover image (a video cover or the first image) and like and comment counts.
     */
    class MediaPostHolder private constructor(
        private val context: Context,
        private val binding: SocialWeb3ItemBinding,
        private val glide: RequestManager,
        private val readSource: Int,
        private val postUuid: String,
        private val padding: Int,
        private val postImageWidth: Int,
        private val postImageHeight: Int,
        private val mediaOffsetX: Int,
        private val mediaOffsetY: Int,
        private val mediaZ: Int,
        private val mediaPaddingEnd: Int
    ) : RecyclerView.ViewHolder(binding.getRoot()) {
        /**
         * The post bound last. The observer reads it when an event arrives, so one observer
         * follows the holder across rebinds. After clearInteraction the value is null, which makes
         * the observer ignore events.
         */
        private var item: FeedsPost? = null
        /**
         * Guards addObserver so a reused holder adds its observer only once, however many posts it
         * binds.
         */
        private var observerAdded = false
        private val interactionObservable = Observable2<Interaction>()

        /**
         * item is set first because the observer and registerInteraction read it. The row click is
         * wired here; the helpers below are called without a listener, so their own
         * setOnClickListener branches are skipped.
         */
        fun bind(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)?) {
            item = post
            binding.socialLayout.setOnClickListener { view ->
                listener?.invoke(post, view)
            }
            binding.postView.setSource(readSource)
            binding.postView.setPostUuid(post.uuid)
            binding.postView.setPost(post)
            bindPoster(post, listener)
            bindPostMedia(post)
            bindInteraction(post)
            if (observerAdded) return
            observerAdded = true
            interactionObservable.addObserver(object : InteractionObserver<Interaction> {
                override fun onChanged(observable: Observable2<Interaction>, interaction: Interaction) {
                    if (item == null) return
                    val currentInteraction = item?.interaction
                    // Only a differing value is applied. The bound interaction is updated in place
                    // through updateTo and the counts are redrawn from it. An equal value, or a
                    // post without interaction data, changes nothing.
                    if (currentInteraction != null && currentInteraction != interaction) {
                        currentInteraction.updateTo(interaction)
                        item?.let { bindInteraction(it) }
                    }
                }
            })
        }

        /**
         * Registers under postId, or under 0 when postId is null. Does nothing if no post is
         * bound.
         */
        fun registerInteraction() {
            item?.let { post ->
                DataCenter.getInstance().registerObserverInteraction(post.postId ?: 0L, interactionObservable)
            }
        }

        fun unregisterInteraction() {
            DataCenter.getInstance().unregisterObserverInteraction(interactionObservable)
        }

        /**
         * Unlike unregisterInteraction, this also forgets the post, so a later attach without a
         * new bind registers nothing.
         */
        fun clearInteraction() {
            item = null
            DataCenter.getInstance().unregisterObserverInteraction(interactionObservable)
        }

        private fun bindPostMedia(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)? = null) {
            if (listener != null) {
                binding.socialLayout.setOnClickListener { view ->
                    listener(post, view)
                }
            }
            // A null mediaShowType defaults to 2, so only an explicit 1 selects the video cover;
            // every other value uses the image list.
            val isVideoShow = (post.postMeta?.mediaShowType ?: 2) == 1
            // The container is shown first and hidden again by bindSummary or the load helpers
            // when there is nothing to show, so a reused row does not keep the previous post's
            // visibility.
            binding.mediaContainer.visibility = View.VISIBLE
            bindSummary(post.postSummary, isVideoShow)
        }

        private fun bindSummary(summary: PostSummary?, isVideoShow: Boolean) {
            if (summary == null) {
                binding.mediaContainer.visibility = View.GONE
                return
            }
            if (isVideoShow) {
                binding.playImage.visibility = View.VISIBLE
                // Missing video sizes become 0, which loadVideoCover treats as no media and hides
                // the container.
                loadVideoCover(summary.video?.cover, summary.video?.w ?: 0, summary.video?.h ?: 0)
            } else {
                binding.playImage.visibility = View.GONE
                val mediaList = summary.mediaList
                if (mediaList.isNullOrEmpty()) {
                    binding.mediaContainer.visibility = View.GONE
                } else {
                    // Only the first media entry is shown, using its cover field and its
                    // dimensions.
                    loadImage(mediaList.firstOrNull()?.cover, mediaList.firstOrNull()?.w ?: 0, mediaList.firstOrNull()?.h ?: 0)
                }
            }
        }

        private fun loadVideoCover(coverUrl: String?, width: Int, height: Int) {
            if (coverUrl.isNullOrEmpty() || width <= 0 || height <= 0) {
                binding.mediaContainer.visibility = View.GONE
            } else {
                binding.mediaContainer.visibility = View.VISIBLE
                // New params are created only if the view has none yet.
                val layoutParams = binding.postImage.layoutParams ?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                val targetWidth = postImageWidth
                // The width is always the full item width, and the height follows the aspect ratio
                // up to the 4:3 cap. With a 1033 px width, a 1920x1080 cover gives 1080 * 1033 /
                // 1920 = 581 px. A 1080x1920 cover would give 1836 px and is capped at 1377.
                val targetHeight = min(postImageHeight, (height * targetWidth) / width)
                layoutParams.width = targetWidth
                layoutParams.height = targetHeight
                binding.postImage.layoutParams = layoutParams
                // padding doubles as the corner radius in pixels.
                glide.load(coverUrl).transform(CenterCrop(), RoundedCorners(padding)).into(binding.postImage)
            }
        }

        /**
         * Uses the same size check and sizing as loadVideoCover, applied to the first image's
         * cover.
         */
        private fun loadImage(coverUrl: String?, width: Int, height: Int) {
            if (coverUrl.isNullOrEmpty() || width <= 0 || height <= 0) {
                binding.mediaContainer.visibility = View.GONE
            } else {
                binding.mediaContainer.visibility = View.VISIBLE
                val layoutParams = binding.postImage.layoutParams ?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                val targetWidth = postImageWidth
                val targetHeight = min(postImageHeight, (height * targetWidth) / width)
                layoutParams.width = targetWidth
                layoutParams.height = targetHeight
                binding.postImage.layoutParams = layoutParams
                glide.load(coverUrl).transform(CenterCrop(), RoundedCorners(padding)).into(binding.postImage)
            }
        }

        private fun bindPoster(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)?) {
            if (listener != null) {
                binding.socialLayout.setOnClickListener { view ->
                    listener(post, view)
                }
            }
            val poster = post.poster
            if (poster != null) {
                binding.nameText.setText(poster.name)
                glide.load(poster.avatar).placeholder(R.mipmap.ic_default_avatar).transform(CircleCrop()).into(binding.logoImage)
            }
            // The profile URL is read at tap time from the post captured at bind. A blank or
            // missing URL makes the tap do nothing.
            binding.logoImage.setOnClickListener { view ->
                val profileUrl = post.poster?.profileUrl2
                if (!profileUrl.isNullOrBlank()) {
                    ClickWebPageHandler.openWebView(view.context, profileUrl)
                }
            }
            val pubTime = post.postMeta?.pubUtc
            // A null or non-positive publish time hides the time label.
            if (pubTime != null && pubTime > 0L) {
                binding.timeText.setText(AppUtils.formatRelativeTime(context, pubTime))
                binding.timeText.visibility = View.VISIBLE
            } else {
                binding.timeText.visibility = View.GONE
            }
            val title = post.postSummary?.title ?: ""
            var text = post.postSummary?.text ?: ""
            if (title.isEmpty() && text.isEmpty()) {
                binding.contentText.setText("")
                binding.contentText.visibility = View.GONE
            } else {
                // When one of the two is empty, the other is shown alone. Otherwise title and text
                // are joined with a newline, unless haveRealTitle is exactly false, in which case
                // only the title shows.
                val content = kotlin.run {
                    if (title.isEmpty()) text
                    else if (text.isEmpty()) title
                    else if (post.postSummary?.haveRealTitle != false) {
                        "$title\n$text"
                    } else title
                }
                binding.contentText.setText(content)
                binding.contentText.visibility = View.VISIBLE
                // A new wrapper is built over the same TextView on every bind, with the full
                // content and the expand prompt as its suffix.
                val wrapper = TextViewSuffixWrapper(binding.contentText)
                wrapper.setMainContent(content)
                wrapper.setSuffix("… " + context.resources.getString(R.string.expandable_text_prompt1))
                val suffixText = wrapper.getSuffix()
                if (suffixText != null) {
                    // Colors the suffix from index 2 to its end. The suffix starts with the two
                    // characters of "… ", so only the prompt string gets main_color.
                    wrapper.setSuffixColor(2, suffixText.length, R.color.main_color) {}
                }
                // The text is limited to 6 lines, and 300 ms is set as the duration of the
                // wrapper's transition when it has one.
                wrapper.setTargetLineCount(6)
                wrapper.getTransition()?.setDuration(300L)
                wrapper.collapse(false)
                // Tapping the text opens the post the same way as tapping the row.
                wrapper.getTextView().setOnClickListener { view ->
                    listener?.invoke(post, view)
                }
            }
        }

        /**
         * Redraws the like count, like icon and comment count from post.interaction. It runs from
         * bind and again from the observer after an update.
         */
        private fun bindInteraction(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)? = null) {
            if (listener != null) {
                binding.socialLayout.setOnClickListener { view ->
                    listener(post, view)
                }
            }
            val interaction = post.interaction
            if (interaction != null) {
                // A zero count hides its label instead of showing 0; positive counts go through
                // formatCompactInt.
                if (interaction.likeCnt > 0) {
                    binding.likeCount.setText(AppUtils.formatCompactInt(interaction.likeCnt))
                    binding.likeCount.visibility = View.VISIBLE
                } else binding.likeCount.visibility = View.GONE
                if (interaction.likeState == 0) binding.likeImage.setImageResource(R.mipmap.ic_social_like_un)
                if (interaction.likeState == Interaction.LIKE_STATE_LIKE) binding.likeImage.setImageResource(R.mipmap.ic_social_like)
                if (interaction.replyCnt > 0) {
                    binding.commentCount.setText(AppUtils.formatCompactInt(interaction.replyCnt))
                    binding.commentCount.visibility = View.VISIBLE
                } else binding.commentCount.visibility = View.GONE
            } else {
                // Without interaction data the row shows the unliked icon and no counts.
                binding.likeCount.visibility = View.GONE
                binding.likeImage.setImageResource(R.mipmap.ic_social_like_un)
                binding.commentCount.visibility = View.GONE
            }
        }

        companion object {
            /**
             * Inflates without attaching to parent; RecyclerView adds the view itself.
             */
            fun create(
                context: Context, parent: ViewGroup, glide: RequestManager, readSource: Int, postUuid: String,
                padding: Int, postImageWidth: Int, postImageHeight: Int, mediaOffsetX: Int, mediaOffsetY: Int, mediaZ: Int, mediaPaddingEnd: Int
            ): RecyclerView.ViewHolder {
                return MediaPostHolder(context, SocialWeb3ItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), glide, readSource, postUuid, padding, postImageWidth, postImageHeight, mediaOffsetX, mediaOffsetY, mediaZ, mediaPaddingEnd)
            }
        }
    }

    /**
     * Post row for sources other than web3: an author line, collapsible text, either a sized video
     * cover or a horizontal strip of image tiles, and interaction counts.
     */
    class SocialHolder private constructor(
        private val context: Context, private val binding: SocialPostItemBinding, private val glide: RequestManager,
        private val readSource: Int, private val postUuid: String, private val padding: Int,
        private val imageWidth: Int, private val imageHeight: Int, private val mediaOffsetX: Int,
        private val mediaOffsetY: Int, private val mediaZ: Int, private val mediaPaddingEnd: Int
    ) : RecyclerView.ViewHolder(binding.root) {
        private var item: FeedsPost? = null
        private val interactionObservable = Observable2<Interaction>()
        private var observerAdded = false
        /**
         * Views handed to the Mojito viewer. An entry is null when its tile was off screen as the
         * viewer opened, and the list is emptied when the viewer finishes.
         */
        val imageViews: MutableList<ImageView?> = mutableListOf<ImageView?>()

        /**
         * Follows the same binding order and single-observer rule as MediaPostHolder.bind.
         */
        fun bind(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)? = null) {
            item = post
            binding.clSocial.setOnClickListener { view -> listener?.invoke(post, view) }
            binding.pivSocial.setSource(readSource)
            binding.pivSocial.setPostUuid(post.uuid)
            binding.pivSocial.setPost(post)
            bindPoster(post, listener)
            bindPostMedia(post)
            bindInteraction(post)
            if (observerAdded) return
            observerAdded = true
            interactionObservable.addObserver(object : InteractionObserver<Interaction> {
                override fun onChanged(observable: Observable2<Interaction>, data: Interaction) {
                    if (item == null) return
                    val currentInteraction = item?.interaction
                    if (currentInteraction != null && currentInteraction != data) {
                        currentInteraction.updateTo(data)
                        item?.let { bindInteraction(it) }
                    }
                }
            })
        }

        fun registerInteraction() {
            item?.let { post ->
                DataCenter.getInstance().registerObserverInteraction(post.postId ?: 0L, interactionObservable)
            }
        }

        fun unregisterInteraction() {
            DataCenter.getInstance().unregisterObserverInteraction(interactionObservable)
        }

        fun clearInteraction() {
            item = null
            DataCenter.getInstance().unregisterObserverInteraction(interactionObservable)
        }

        /**
         * Picks one of three states: no media (flMedia hidden), a video cover in flSocialVideo, or
         * images in the hsvSocialImage strip.
         */
        private fun bindSummary(summary: PostSummary?, isVideoShow: Boolean) {
            if (summary == null) {
                binding.flSocialVideo.visibility = View.GONE
                binding.hsvSocialImage.visibility = View.GONE
                binding.flMedia.visibility = View.GONE
                return
            }
            if (isVideoShow) {
                binding.flSocialVideo.visibility = View.VISIBLE
                binding.hsvSocialImage.visibility = View.GONE
                bindVideoCover(summary.video?.cover, summary.video?.w ?: 0, summary.video?.h ?: 0)
            } else {
                val imageList = summary.mediaList
                if (imageList.isNullOrEmpty()) {
                    binding.flSocialVideo.visibility = View.GONE
                    binding.hsvSocialImage.visibility = View.GONE
                    binding.flMedia.visibility = View.GONE
                    return
                }
                // Image tiles are created on each bind, so the old tiles are removed and the strip
                // is scrolled back to its start; otherwise a rebind would append to the previous
                // post's images.
                binding.items.removeAllViews()
                binding.items.scrollX = 0
                Mojito.clean()
                binding.flSocialVideo.visibility = View.GONE
                binding.hsvSocialImage.visibility = View.VISIBLE
                // A single image is sized by its own aspect ratio; two or more images become tiles
                // of a shared size.
                if (imageList.size == 1) {
                    confirmSingleImageItem(imageList[0].cover, imageList[0].w, imageList[0].h)
                } else {
                    bindMultipleImages(imageList)
                }
            }
        }

        /**
         * Only entries with a non-empty url and a positive width and height are shown or counted,
         * so tile indices follow this filtered list, not mediaList.
         */
        private fun bindMultipleImages(list: List<PostMedia>) {
            val valid: MutableList<String> = mutableListOf<String>()
            var verticalCount = 0
            var horizontalCount = 0
            var squareCount = 0
            for (media in list) {
                val url = media.url
                if (!url.isNullOrEmpty() && media.w > 0 && media.h > 0) {
                    valid.add(url)
                    if (media.w < media.h) {
                        verticalCount++
                    } else if (media.w > media.h) {
                        horizontalCount++
                    } else {
                        squareCount++
                    }
                }
            }
            if (valid.size <= 0) {
                binding.hsvSocialImage.visibility = View.GONE
                binding.flMedia.visibility = View.GONE
                return
            }
            // By default tiles are mediaOffsetY wide and mediaOffsetX high (187 dp by 250 dp from
            // the adapter). If horizontal images are at least as many as each other kind, width
            // and height swap. The square rule is checked last: if square images are at least as
            // many as each other kind, tiles become mediaZ square. With one image of each kind
            // every count ties, so the square rule wins.
            var itemHeight = mediaOffsetX
            var itemWidth = mediaOffsetY
            if (horizontalCount >= verticalCount && horizontalCount >= squareCount) {
                val temp = itemWidth
                itemWidth = itemHeight
                itemHeight = temp
            }
            if (squareCount >= horizontalCount && squareCount >= verticalCount) {
                itemHeight = mediaZ
                itemWidth = itemHeight
            }
            val images = ArrayList<ImageView>()
            for (i in valid.indices) {
                val imageView = ImageView(context)
                // An inset of padding/8 on each side lets the bg_social_rec background show around
                // the image; an 8 dp padding of 21 px gives 2 px.
                imageView.setPadding(padding / 8, padding / 8, padding / 8, padding / 8)
                imageView.setBackgroundResource(R.drawable.bg_social_rec)
                val params = LinearLayout.LayoutParams(itemWidth, itemHeight)
                // The first tile is offset by mediaPaddingEnd and later tiles by padding. Only the
                // last tile gets a right margin, so the strip ends with padding.
                params.leftMargin = if (i == 0) mediaPaddingEnd else padding
                if (i == valid.size - 1) params.rightMargin = padding
                imageView.layoutParams = params
                binding.items.addView(imageView)
                glide.load(valid[i]).transform(CenterCrop(), RoundedCorners(padding)).into(imageView)
                images.add(imageView)
            }
            // Listeners are set after every tile exists because showImage needs the complete list.
            // Each click passes its own index i.
            for (i in images.indices) {
                val imageView = images[i]
                // The viewer opens from a runnable posted to the view's queue, after the current
                // click handling returns.
                imageView?.setOnClickListener { view ->
                    view.post { showImage(valid, images, i) }
                }
            }
        }

        /**
         * Portrait covers take the full imageHeight and scale their width, capped at imageWidth;
         * landscape and square covers take the full imageWidth. With 907 by 1209 px limits, a
         * 1080x1920 cover becomes 680x1209 and a 1920x1080 cover becomes 907x510.
         */
        private fun bindVideoCover(coverUrl: String?, width: Int, height: Int) {
            if (coverUrl.isNullOrEmpty() || width <= 0 || height <= 0) {
                binding.flSocialVideo.visibility = View.GONE
                binding.flMedia.visibility = View.GONE
            } else {
                var layoutParams = binding.flSocialVideo.layoutParams
                // Fallback params are used only when the frame has none yet.
                if (layoutParams == null) layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                val targetWidth: Int
                val targetHeight: Int
                if (height > width) {
                    targetHeight = imageHeight
                    targetWidth = min(imageWidth, (width * targetHeight) / height)
                } else {
                    targetWidth = imageWidth
                    targetHeight = min(imageHeight, (height * targetWidth) / width)
                }
                layoutParams.width = targetWidth
                layoutParams.height = targetHeight
                binding.flSocialVideo.setLayoutParams(layoutParams)
                glide.load(coverUrl).transform(CenterCrop(), RoundedCorners(padding)).into(binding.ivSocialVideo)
            }
        }

        /**
         * Adds one tile, sized the same way bindVideoCover sizes the video frame, with only a left
         * margin. A tap opens the viewer on this single cover.
         */
        private fun confirmSingleImageItem(coverUrl: String?, width: Int, height: Int) {
            if (coverUrl.isNullOrEmpty() || width <= 0 || height <= 0) {
                binding.hsvSocialImage.visibility = View.GONE
                binding.flMedia.visibility = View.GONE
            } else {
                val targetWidth: Int
                val targetHeight: Int
                if (height > width) {
                    targetHeight = imageHeight
                    targetWidth = min(imageWidth, (width * targetHeight) / height)
                } else {
                    targetWidth = imageWidth
                    targetHeight = min(imageHeight, (height * targetWidth) / width)
                }
                val imageView = ImageView(context)
                imageView.setPadding(padding / 8, padding / 8, padding / 8, padding / 8)
                imageView.setBackgroundResource(R.drawable.bg_social_rec)
                val params = LinearLayout.LayoutParams(targetWidth, targetHeight)
                params.leftMargin = mediaPaddingEnd
                imageView.layoutParams = params
                binding.items.addView(imageView)
                glide.load(coverUrl).transform(CenterCrop(), RoundedCorners(padding)).into(imageView)
                // Opens the viewer at position 0 with the tapped view as its only view, and calls
                // Mojito.clean() when showing finishes.
                imageView.setOnClickListener { view ->
                    Mojito.start(context) {
                        urls(listOf(coverUrl))
                        position(0)
                        views(view)
                        setIndicator(PageCountIndicator())
                        setOnMojitoListener(object : OnMojitoListener {
                            override fun onClick(view: View, x: Float, y: Float, position: Int) {}
                            override fun onLongClick(activity: FragmentActivity?, view: View, x: Float, y: Float, position: Int) {}
                            override fun onDrag(view: MojitoView, x: Float, y: Float) {}
                            override fun onLongImageMove(x: Float) {}
                            override fun onStartAnim(position: Int) {}
                            override fun onMojitoViewFinish(position: Int) {}
                            override fun onViewPageSelected(position: Int) {}
                            // The only listener callback with work; all the others are empty.
                            override fun onShowFinish(mojitoView: MojitoView, anim: Boolean) {
                                Mojito.clean()
                            }
                        })
                    }
                }
            }
        }

        private fun bindPostMedia(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)? = null) {
            if (listener != null) {
                binding.clSocial.setOnClickListener { view ->
                    listener(post, view)
                }
            }
            // A null mediaShowType defaults to 2, so only an explicit 1 shows the video frame.
            val isVideoShow = (post.postMeta?.mediaShowType ?: 2) == 1
            binding.flMedia.visibility = View.VISIBLE
            bindSummary(post.postSummary, isVideoShow)
        }

        private fun bindPoster(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)?) {
            if (listener != null) {
                binding.clSocial.setOnClickListener { view ->
                    listener(post, view)
                }
            }
            val poster = post.poster
            if (poster != null) {
                binding.tvSocialName.setText(poster.name)
                glide.load(poster.avatar).placeholder(R.mipmap.ic_default_avatar).transform(CircleCrop()).into(binding.ivSocialLogo)
            }
            binding.ivSocialLogo.setOnClickListener { view ->
                val profileUrl = post.poster?.profileUrl2
                if (!profileUrl.isNullOrBlank()) {
                    ClickWebPageHandler.openWebView(view.context, profileUrl)
                }
            }
            val pubTime = post.postMeta?.pubUtc
            if (pubTime != null && pubTime > 0L) {
                binding.tvSocialTime.setText(AppUtils.formatRelativeTime(context, pubTime))
                binding.tvSocialTime.visibility = View.VISIBLE
            } else {
                binding.tvSocialTime.visibility = View.GONE
            }
            val title = post.postSummary?.title ?: ""
            var text = post.postSummary?.text ?: ""
            if (title.isEmpty() && text.isEmpty()) {
                binding.tvSocialContent.setText("")
                binding.tvSocialContent.visibility = View.GONE
            } else {
                // Title and text are joined with a newline unless they are equal after trimming,
                // in which case the title shows alone. For example, title "Hi" and text " Hi "
                // show only "Hi".
                val content = kotlin.run {
                    if (title.isEmpty()) text
                    else if (text.isEmpty()) title
                    else if (title.trim() != text.trim()) "$title\n$text"
                    else title
                }
                binding.tvSocialContent.setText(content)
                binding.tvSocialContent.visibility = View.VISIBLE
                val wrapper = TextViewSuffixWrapper(binding.tvSocialContent)
                wrapper.setMainContent(content)
                wrapper.setSuffix("… " + context.resources.getString(R.string.expandable_text_prompt1))
                val suffixText = wrapper.getSuffix()
                if (suffixText != null) {
                    wrapper.setSuffixColor(2, suffixText.length, R.color.main_color) {}
                }
                wrapper.setTargetLineCount(6)
                wrapper.getTransition()?.setDuration(300L)
                wrapper.collapse(false)
                wrapper.getTextView().setOnClickListener { view -> listener?.invoke(post, view) }
            }
        }

        /**
         * Same count and icon rules as MediaPostHolder.bindInteraction, applied to this layout's
         * views.
         */
        private fun bindInteraction(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)? = null) {
            if (listener != null) {
                binding.clSocial.setOnClickListener { view ->
                    listener(post, view)
                }
            }
            val interaction = post.interaction
            if (interaction != null) {
                if (interaction.likeCnt > 0) {
                    binding.tvSocialLike.setText(AppUtils.formatCompactInt(interaction.likeCnt))
                    binding.tvSocialLike.visibility = View.VISIBLE
                } else binding.tvSocialLike.visibility = View.GONE
                if (interaction.likeState == 0) binding.ivSocialLike.setImageResource(R.mipmap.ic_social_like_un)
                if (interaction.likeState == Interaction.LIKE_STATE_LIKE) binding.ivSocialLike.setImageResource(R.mipmap.ic_social_like)
                if (interaction.replyCnt > 0) {
                    binding.tvSocialComment.setText(AppUtils.formatCompactInt(interaction.replyCnt))
                    binding.tvSocialComment.visibility = View.VISIBLE
                } else binding.tvSocialComment.visibility = View.GONE
            } else {
                binding.tvSocialLike.visibility = View.GONE
                binding.ivSocialLike.setImageResource(R.mipmap.ic_social_like_un)
                binding.tvSocialComment.visibility = View.GONE
            }
        }

        companion object {
            fun create(
                context: Context, parent: ViewGroup, glide: RequestManager, readSource: Int, postUuid: String,
                padding: Int, imageWidth: Int, imageHeight: Int, mediaOffsetX: Int, mediaOffsetY: Int, mediaZ: Int, mediaPaddingEnd: Int
            ): RecyclerView.ViewHolder {
                return SocialHolder(context, SocialPostItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), glide, readSource, postUuid, padding, imageWidth, imageHeight, mediaOffsetX, mediaOffsetY, mediaZ, mediaPaddingEnd)
            }
        }

        /**
         * Copies the tiles into the imageViews field, nulls those off screen, then opens Mojito at
         * index with one URL per tile. The view array keeps the length and order of list, so index
         * still matches its URL.
         */
        private fun showImage(list: List<String>, imageViews: List<ImageView>, index: Int) {
            this.imageViews.clear()
            this.imageViews.addAll(imageViews)
            clearRecycledImages()
            Mojito.start(context) {
                urls(list)
                position(index)
                views(*this@SocialHolder.imageViews.toTypedArray())
                setIndicator(PageCountIndicator())
                setOnMojitoListener(object : OnMojitoListener {
                    override fun onClick(view: View, x: Float, y: Float, position: Int) {}
                    override fun onLongClick(activity: FragmentActivity?, view: View, x: Float, y: Float, position: Int) {}
                    override fun onDrag(view: MojitoView, x: Float, y: Float) {}
                    override fun onLongImageMove(x: Float) {}
                    override fun onStartAnim(position: Int) {}
                    override fun onMojitoViewFinish(position: Int) {}
                    override fun onViewPageSelected(position: Int) {}
                    override fun onShowFinish(mojitoView: MojitoView, anim: Boolean) {
                        Mojito.clean()
                        // Emptied together with Mojito.clean() when the viewer finishes showing.
                        this@SocialHolder.imageViews.clear()
                    }
                })
            }
        }

        // Replaces views lying outside the screen width with null
        private fun clearRecycledImages() {
            // Each tile's left edge is read in window coordinates. A tile counts as visible when
            // that edge is left of the screen's right side and its right edge is past 0. On a 1080
            // px screen, a 300 px tile at x = -400 ends at -100 and is nulled, as is a tile
            // starting at 1200.
            val screenWidth = context.resources.displayMetrics.widthPixels
            // Entries are set to null in place rather than removed, so indices still line up with
            // the URL list.
            for (i in imageViews.indices.reversed()) {
                val pos = intArrayOf(0, 0)
                imageViews[i]?.getLocationInWindow(pos)
                var visible = false
                if (pos[0] < screenWidth) {
                    // A null entry counts as width 0.
                    val right = pos[0] + (imageViews[i]?.width ?: 0)
                    if (right > 0) visible = true
                }
                if (!visible) imageViews[i] = null
            }
        }
    }

    /**
     * Row for web3 posts with a real title: an author line, the title text only, and one cover
     * image loaded into ivSocialImage.
     */
    class WebMediaHolder private constructor(
        private val context: Context, private val binding: SocialTitleImageItemBinding,
        private val glide: RequestManager, private val readSource: Int,
        private val postUuid: String, private val padding: Int
    ) : RecyclerView.ViewHolder(binding.root) {
        private var item: FeedsPost? = null
        private var observerAdded = false
        private val interactionObservable = Observable2<Interaction>()

        /**
         * This holder draws no interaction counts. Its observer updates the bound post's
         * interaction through updateTo but does not touch the views.
         */
        fun bind(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)?) {
            item = post
            binding.clSocial.setOnClickListener { view ->
                listener?.invoke(post, view)
            }
            binding.pivSocial.setSource(readSource)
            binding.pivSocial.setPostUuid(post.uuid)
            binding.pivSocial.setPost(post)
            bindPoster(post, listener)
            bindPostMedia(post)
            if (observerAdded) return
            observerAdded = true
            interactionObservable.addObserver(object : InteractionObserver<Interaction> {
                override fun onChanged(observable: Observable2<Interaction>, interaction: Interaction) {
                    if (item == null) return
                    val currentInteraction = item?.interaction
                    if (currentInteraction != null && currentInteraction != interaction) {
                        currentInteraction.updateTo(interaction)
                    }
                }
            })
        }

        fun registerInteraction() {
            item?.let { post ->
                DataCenter.getInstance().registerObserverInteraction(post.postId ?: 0L, interactionObservable)
            }
        }

        fun unregisterInteraction() {
            DataCenter.getInstance().unregisterObserverInteraction(interactionObservable)
        }

        fun clearInteraction() {
            item = null
            DataCenter.getInstance().unregisterObserverInteraction(interactionObservable)
        }

        private fun bindPostMedia(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)? = null) {
            if (listener != null) {
                binding.clSocial.setOnClickListener { view ->
                    listener(post, view)
                }
            }
            // A null mediaShowType defaults to 2, so only an explicit 1 shows the play icon.
            val isVideoShow = (post.postMeta?.mediaShowType ?: 2) == 1
            binding.flMedia.visibility = View.VISIBLE
            bindSummary(post.postSummary, isVideoShow)
        }

        private fun bindSummary(summary: PostSummary?, isVideoShow: Boolean) {
            if (summary == null) {
                binding.flMedia.visibility = View.GONE
                return
            }
            if (isVideoShow) {
                binding.ivSocialVideoPlay.visibility = View.VISIBLE
                loadVideoCover(summary.video?.cover, summary.video?.w ?: 0, summary.video?.h ?: 0)
            } else {
                binding.ivSocialVideoPlay.visibility = View.GONE
                val mediaList = summary.mediaList
                if (mediaList.isNullOrEmpty()) {
                    binding.flMedia.visibility = View.GONE
                } else {
                    loadImage(mediaList.firstOrNull()?.cover, mediaList.firstOrNull()?.w ?: 0, mediaList.firstOrNull()?.h ?: 0)
                }
            }
        }

        /**
         * No layout size is set here; width and height only decide whether there is media to show,
         * and the cover fills ivSocialImage as laid out.
         */
        private fun loadVideoCover(coverUrl: String?, width: Int, height: Int) {
            if (coverUrl.isNullOrEmpty() || width <= 0 || height <= 0) {
                binding.flMedia.visibility = View.GONE
            } else {
                binding.flMedia.visibility = View.VISIBLE
                glide.load(coverUrl).transform(CenterCrop(), RoundedCorners(padding)).into(binding.ivSocialImage)
            }
        }

        private fun loadImage(coverUrl: String?, width: Int, height: Int) {
            if (coverUrl.isNullOrEmpty() || width <= 0 || height <= 0) {
                binding.flMedia.visibility = View.GONE
            } else {
                binding.flMedia.visibility = View.VISIBLE
                glide.load(coverUrl).transform(CenterCrop(), RoundedCorners(padding)).into(binding.ivSocialImage)
            }
        }

        private fun bindPoster(post: FeedsPost, listener: ((FeedsPost, View) -> Unit)?) {
            if (listener != null) {
                binding.clSocial.setOnClickListener { view ->
                    listener(post, view)
                }
            }
            val poster = post.poster
            if (poster != null) {
                binding.tvSocialName.setText(poster.name)
                glide.load(poster.avatar).placeholder(R.mipmap.ic_default_avatar).transform(CircleCrop()).into(binding.ivSocialLogo)
            }
            binding.ivSocialLogo.setOnClickListener { view ->
                val profileUrl = post.poster?.profileUrl2
                if (!profileUrl.isNullOrBlank()) {
                    ClickWebPageHandler.openWebView(view.context, profileUrl)
                }
            }
            val pubTime = post.postMeta?.pubUtc
            if (pubTime != null && pubTime > 0L) {
                binding.tvSocialTime.setText(AppUtils.formatRelativeTime(context, pubTime))
                binding.tvSocialTime.visibility = View.VISIBLE
            } else {
                binding.tvSocialTime.visibility = View.GONE
            }
            // Only the title is shown, whatever the summary text; a missing title sets an empty
            // string.
            val content = post.postSummary?.title ?: ""
            binding.tvSocialContent.setText(content)
        }

        companion object {
            fun create(context: Context, parent: ViewGroup, glide: RequestManager, readSource: Int, postUuid: String, padding: Int): RecyclerView.ViewHolder {
                return WebMediaHolder(context, SocialTitleImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), glide, readSource, postUuid, padding)
            }
        }
    }
}
