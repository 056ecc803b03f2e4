/*
 * Shows a post in a bottom sheet. newInstance packs the post id, language, read source, show type
 * and the poster's avatar and name into the arguments, and onCreate reads them back into fields.
 * onViewCreated then places a PostDetailFragment built from those fields into the child container
 * and fills the header avatar and name. The height is set in two places: when the dialog is shown,
 * the sheet's peek height becomes the screen height minus 90dp, and the container's layout params
 * get the same height once per fragment instance.
 */
package pro.xworld.app.ui.post

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.WorldApplication
import ui.binding.PostDialogBinding

class PostDetailDialogFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView and read in onViewCreated and adjustSheetHeight, so nothing may use
     * it before onCreateView has run.
     */
    private lateinit var binding:PostDialogBinding
    /**
     * Set on the first adjustSheetHeight call so later calls on this instance return at once.
     */
    private var sheetHeightApplied = false

    /**
     * These defaults stay when arguments are absent or lack a key: getLong and getInt give 0, and
     * missing strings fall back to "".
     */
    private var postId = 0L
    private var lang = ""
    private var readSrc = 0
    private var showType = 0
    private var posterAvatar = ""
    private var posterName = ""

    companion object {
        private const val EXTRA_POST_ID = "extra.post_id"
        private const val EXTRA_LANG = "extra.lang"
        private const val EXTRA_READ_SRC = "extra.read_src"
        private const val EXTRA_SHOW_TYPE = "extra.show_type"
        private const val EXTRA_POSTER_AVATAR = "extra.poster_avatar"
        private const val EXTRA_POSTER_NAME = "extra.poster_name"

        /**
         * Values go into the arguments Bundle rather than constructor fields, so the framework can
         * restore them when it recreates the fragment.
         */
        fun newInstance(postId: Long,
                        lang: String?,
                        readSrc: Int,
                        showType: Int,
                        avatar: String,
                        name: String) = PostDetailDialogFragment().apply {
            val bundle = Bundle().apply {
                putLong(EXTRA_POST_ID, postId)
                // A null lang is stored as null and becomes "" when onCreate reads it back.
                putString(EXTRA_LANG, lang)
                putInt(EXTRA_READ_SRC, readSrc)
                putInt(EXTRA_SHOW_TYPE, showType)
                putString(EXTRA_POSTER_AVATAR, avatar)
                putString(EXTRA_POSTER_NAME, name)
            }

            arguments = bundle
        }

        /**
         * Finds the Material sheet container by design_bottom_sheet and sets its peek height. The
         * cast throws if the dialog is not a BottomSheetDialog, so the caller checks the type
         * first. The di parameter is not read.
         */
        fun adjustBottomSheetHeight(dialog: Dialog, di: DialogInterface) {
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // If the sheet view is not found, the peek height keeps its default.
            if (bottomSheet != null) {

                //TypedValue.applyDimension()方法是将dip转换为px
                val marginBottom = TypedValue.applyDimension(
                     TypedValue.COMPLEX_UNIT_DIP, 90f,
                    WorldApplication.getInstance().resources.displayMetrics
                ).toInt()
                val screenHeight =
                    WorldApplication.getInstance().resources.displayMetrics.heightPixels
                // Example: heightPixels 2340 at density 3 gives 90dp = 270 px, so the peek height
                // is 2070; at density 2.75, 247.5 px truncates to 247.
                val maxSlideTop = screenHeight - marginBottom
                BottomSheetBehavior.from(bottomSheet).setPeekHeight(maxSlideTop)
            }
        }
    }

    /**
     * Gives the fragment container the same screen-minus-90dp height that the dialog sets as the
     * peek height. It runs from onViewCreated, before the first layout, so the changed params are
     * used when the view is laid out.
     */
    private fun adjustSheetHeight() {
        if (sheetHeightApplied)
            return
        sheetHeightApplied = true
        val layoutParams =
            binding.fragmentContainer.layoutParams
                ?: ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        val marginBottom = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 90f,
            WorldApplication.getInstance().resources.displayMetrics
        ).toInt()

        val screenHeight =
            WorldApplication.getInstance().resources.displayMetrics.heightPixels
        // Writes straight into the params object returned above; the value is in pixels, e.g. 2340
        // - 270 = 2070.
        layoutParams.height = screenHeight - marginBottom
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run before onCreateDialog so the dialog is built with this theme.
        setStyle(STYLE_NORMAL, R.style.VideoBottomDialog)
        // Missing arguments leave every field at its default.
        arguments?.let {
            postId = it.getLong(EXTRA_POST_ID)
            lang = it.getString(EXTRA_LANG) ?: ""
            readSrc = it.getInt(EXTRA_READ_SRC)
            showType = it.getInt(EXTRA_SHOW_TYPE)
            posterAvatar = it.getString(EXTRA_POSTER_AVATAR) ?: ""
            posterName = it.getString(EXTRA_POSTER_NAME) ?: ""
        }
    }

    /**
     * The show listener fires on every show, so the peek height is worked out again from the
     * current display metrics each time.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This check protects the cast inside adjustBottomSheetHeight.
        if (dialog is BottomSheetDialog) {
            dialog.setOnShowListener { di: DialogInterface ->
                adjustBottomSheetHeight(
                    dialog,
                    di
                )
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the fragment's own layoutInflater and does not attach to container; the returned
        // root becomes the fragment's view.
        binding = PostDialogBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // replace leaves only this new PostDetailFragment in the container, removing any child
        // already there.
        val fragment = PostDetailFragment.Factory.newInstance(postId, lang, showType, readSrc)
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
        // Glide.with(this) ties the load to this fragment's lifecycle; the placeholder shows until
        // the avatar loads.
        Glide.with(this)
            .load(posterAvatar)
            .transform(CenterCrop(), CircleCrop())
            .placeholder(R.mipmap.ic_default_avatar).into(binding.logoImage)
        binding.nameText.text = posterName

        //设置FragmentContainerView高度为屏幕高度减去90dp
        adjustSheetHeight()
    }

}
