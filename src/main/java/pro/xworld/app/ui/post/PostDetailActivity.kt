/*
 * Hosts a post's detail screen: the launch intent carries the post id, language, show type and
 * read source, which are handed to a PostDetailFragment that fills the content area. The activity
 * itself owns the toolbar with the poster's avatar, nickname, options button and follow button.
 * These stay unfilled until the fragment reports the loaded PostDetail through onPostDetailLoaded,
 * and the click handlers read that stored detail. Follow, unfollow and delete requests run on
 * Dispatchers.IO inside lifecycleScope, then touch views back on the main thread. Coming back from
 * the poster's profile page makes the fragment reload.
 */
package pro.xworld.app.ui.post

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide

import com.xworld.free.welfare.game.app.io.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.AttentionInfo
import pro.xworld.app.net.bean.PostDetail
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.networld.attention.AttentionRepository
import pro.xworld.app.respository.HttpPostRespository
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.ui.postcreate.CreatePostActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.PostMediaUtils
import pro.xworld.app.utils.CircleBorderTransformation

import ui.binding.PostDetailBinding

class PostDetailActivity : BaseActivity(), PostActionListener {

    /**
     * Stays 0L when the intent has no "post_id" extra; the same id goes to the fragment,
     * deletePost and the edit intent.
     */
    private var postId: Long = 0L
    private var postLang: String = ""
    private var showType: Int = 0
    private var readSrc: Int = 0
    private lateinit var binding: PostDetailBinding
    private lateinit var postDetailFragment: PostDetailFragment
    /**
     * Null until the fragment calls onPostDetailLoaded; handlers that read it either return early
     * (follow, avatar) or fall back to defaults (edit) while it is null.
     */
    private var postDetail: PostDetail? = null

    companion object Launcher {
        /**
         * The extra keys written here must match the ones read in onCreate; a mismatch raises no
         * error, the activity just falls back to 0 or an empty string.
         */
        fun createIntent(context: Context, postId: Long, postLang: String, showType: Int, readSrc: Int): Intent {
            val intent = Intent(context, PostDetailActivity::class.java)
            intent.putExtra("post_id", postId)
            intent.putExtra("post_lang", postLang)
            intent.putExtra("show_type", showType)
            intent.putExtra("read_src", readSrc)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes 0, 0L or "", so a bare Intent still opens the screen with a zero
        // post id.
        postId = intent.getLongExtra("post_id", 0L)
        postLang = intent.getStringExtra("post_lang") ?: ""
        showType = intent.getIntExtra("show_type", 0)
        readSrc = intent.getIntExtra("read_src", 0)

        binding = PostDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.ic_back)

        window.navigationBarColor = Color.WHITE

        // Light appearance draws dark status and navigation bar icons, which keeps them visible on
        // the white navigation bar set just above.
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true

        postDetailFragment = PostDetailFragment.newInstance(postId, postLang, showType, readSrc)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, postDetailFragment)
            .commit()

        binding.options.setOnClickListener { v ->
            showPostOptionsDialog()
        }

        // Status 0 means not yet following and follows at once; any other status asks for
        // confirmation before unfollowing.
        binding.tvAttention.setOnClickListener { v ->
            val info = postDetail?.followInfo ?: return@setOnClickListener
            if (info.status == 0) {
                requestFollow(info)
            } else {
                val posterName = postDetail?.poster?.name ?: ""
                val titleTip = getString(R.string.unfollow_poster_title_format, posterName)
                val dialog = AlertDialog.Builder(this)
                    .setTitle(titleTip)
                    .setPositiveButton(R.string.unfollow_poster_sure) { d, w -> requestUnFollow(info) }
                    .setNegativeButton(R.string.capture_playing_cancel, null)
                    .show()
                // getButton returns the buttons only after show(), so the colors are applied after
                // the dialog is shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#121722"))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#121722"))
            }
        }

        // A missing or blank profile URL, or a null intent from createWebViewIntent, ends the
        // click; request code 10 is the one onActivityResult handles.
        binding.sdvToolbarAvatar.setOnClickListener {
            val profileUrl2 = postDetail?.poster?.profileUrl2
            if (profileUrl2 == null || profileUrl2.isBlank()) {
                return@setOnClickListener
            }
            val url = ClickWebPageHandler.toFullUrl(profileUrl2)
            val intent = ClickWebPageHandler.createWebViewIntent(this, url)
                ?: return@setOnClickListener
            startActivityForResult(intent, 10)
        }
    }

    /**
     * Sends the poster's userId as "followed_id", or 0L when it is null. Only a BaseResult.Success
     * whose inner data is non-null counts as success; any other result changes nothing and shows
     * no message. On success info.status is set to 1 in place; when info came from
     * postDetail.followInfo, the next click on the button takes the unfollow branch.
     */
    private fun requestFollow(info: AttentionInfo) {
        val model = AttentionRepository.instance
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                model.followPoster(
                    hashMapOf<String, Any>(
                        "followed_id" to (info.userId ?: 0L)
                    )
                )
            }
            if ((result as? BaseResult.Success)?.data?.data != null) {
                val posterName = postDetail?.poster?.name ?: ""
                val message = getString(R.string.follow_poster_success_format, posterName)
                Toast.makeText(this@PostDetailActivity, message, Toast.LENGTH_SHORT).show()
                info.status = 1
                updateFollowButton(info)
            }
        }
    }

    /**
     * Same request shape and success test as requestFollow, but it shows no toast and resets the
     * shared info.status to 0, so the next click follows again without a dialog.
     */
    private fun requestUnFollow(info: AttentionInfo) {
        val model = AttentionRepository.instance
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                model.cancelFollowPoster(
                    hashMapOf<String, Any>(
                        "followed_id" to (info.userId ?: 0L)
                    )
                )
            }
            if ((result as? BaseResult.Success)?.data?.data != null) {
                info.status = 0
                updateFollowButton(info)
            }
        }
    }

    /**
     * The progress indicator is shown before the request and dismissed as soon as the IO call
     * returns, whatever the outcome. Success needs a RequestResult.Success whose response has
     * non-null data and code 0; only then does the screen close after a toast. Every other path,
     * including a non-zero code, falls through to the failure toast.
     */
    private fun deletePost() {
        showProgress(null, false)
        val respository = HttpPostRespository(this, DataRespository(OkHttpRespository(this)))
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                respository.deletePost(postId)
            }
            dismissProgress()
            if (result is RequestResult.Success) {
                val response = result.data
                if (response.data != null && response.code == 0) {
                    Toast.makeText(this@PostDetailActivity, R.string.post_delete_success, Toast.LENGTH_SHORT).show()
                    finish()
                    return@launch
                }
            }
            Toast.makeText(this@PostDetailActivity, R.string.post_delete_failure, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Status 1 gets the "following" background and text; any other value gets the "follow" look.
     * The text color is the same in both branches.
     */
    private fun updateFollowButton(info: AttentionInfo) {
        binding.tvAttention.text = if (info.status == 1) {
            binding.tvAttention.setBackgroundResource(R.drawable.bg_item_attention)
            binding.tvAttention.setTextColor(Color.parseColor("#121722"))
            binding.root.context.resources.getString(R.string.social_following)
        } else {
            binding.tvAttention.setBackgroundResource(R.drawable.bg_poster_follow)
            binding.tvAttention.setTextColor(Color.parseColor("#121722"))
            binding.root.context.resources.getString(R.string.social_follow)
        }
    }

    private fun showDeleteConfirmDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.post_delete_title)
            .setPositiveButton(R.string.post_delete_sure) { _, _ -> deletePost() }
            .setNegativeButton(R.string.capture_playing_cancel, null)
            .show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#121722"))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#121722"))
    }

    /**
     * Builds a bottom-anchored sheet with no title, a transparent background and a slide
     * animation. It spans the full width and wraps its content height; tapping outside or pressing
     * back cancels it.
     */
    private fun showPostOptionsDialog() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_post_options, null)
        contentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.SlideBottomAnim)
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        
        // The short-edges cutout mode exists only from API 28 (P), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        
        contentView.findViewById<View>(R.id.cancel).setOnClickListener { dialog.cancel() }
        contentView.findViewById<View>(R.id.edit).setOnClickListener { v ->
            dialog.dismiss()
            // With no loaded detail or no content, an empty array is used, so the media count
            // passed to the editor is 0 and the show type defaults to 0.
            val contents = postDetail?.postContent?.content?.toTypedArray()
                ?: emptyArray()
            val posterMeta: Int = PostMediaUtils.getMediaUrls(contents).size
            startActivity(
                CreatePostActivity.createPostIntent(
                    v.context,
                    postId,
                    postDetail?.postMeta?.mediaShowType ?: 0,
                    posterMeta
                )
            )
            // The editor replaces this screen rather than sitting on top of it, so coming back
            // from editing does not return to this possibly outdated detail.
            finish()
        }
        // The options sheet closes before the confirmation dialog opens; deletion itself starts
        // only from that dialog's positive button.
        contentView.findViewById<View>(R.id.delete).setOnClickListener {
            dialog.dismiss()
            showDeleteConfirmDialog()
        }
        
        dialog.setOnShowListener { }
        
        dialog.show()
    }

    /**
     * Stores the detail first so the click handlers can use it. The avatar border is 1dp converted
     * to pixels, for example 3px on a density-3.0 screen. The options button and the follow button
     * are shown in opposite cases: options only when the poster's userId equals the signed-in
     * user's id, follow only otherwise. So at any time exactly one of them is visible.
     */
    override fun onPostDetailLoaded(detail: PostDetail) {
        postDetail = detail

        val bWidth = 1f
        val borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bWidth, resources.displayMetrics)
        val poster = detail.poster
        if (poster != null) {
            val avatar = poster.avatar
            if (avatar != null) {
                Glide.with(this)
                    .asBitmap()
                    .load(Uri.parse(avatar))
                    .transform(CircleBorderTransformation(borderWidth, Color.parseColor("#121722")))
                    .into(binding.sdvToolbarAvatar)
            }
        }
        val nickName = detail.poster?.name ?: ""
        binding.tvToolbarNickname.text = nickName
        binding.options.visibility =if (detail.poster?.userId == UserPrefs.getInstance(this@PostDetailActivity).userId) View.VISIBLE else View.GONE
        binding.tvAttention.visibility =if (detail.poster?.userId != UserPrefs.getInstance(this@PostDetailActivity).userId) View.VISIBLE else View.GONE

        // With no followInfo the follow button keeps whatever state it already had.
        detail.followInfo?.let {
            updateFollowButton(it)
        }
    }

    override fun isImmersiveEnabled(): Boolean {
        return false
    }

    /**
     * Only the button is refreshed; the followInfo passed in is not stored into postDetail here.
     */
    override fun onAttentionChanged(followInfo: AttentionInfo) {
        updateFollowButton(followInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from the poster's profile page
        when (requestCode) {
            // Matches the request code used by the avatar click; the fragment reloads whatever the
            // resultCode is, even when the user just backs out.
            10 -> {
                postDetailFragment.reloadDetail()
            }
        }
    }
}
