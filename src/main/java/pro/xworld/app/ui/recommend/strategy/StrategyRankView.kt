/*
 * Shows a weekly leaderboard card in the recommendation feed. performAction requests a rank list
 * and, if the view is still attached, fills the card. The first three entries go into fixed podium
 * slots. Each slot stores its RankData as the layout's tag, so the slot click handlers can open
 * that user's profile. Entries after the third go to a RecyclerView backed by RankAdapter. The
 * constructors call initView first; it inflates the binding, creates the adapter and computes the
 * thumbnail pixel sizes that the update methods rely on.
 */
package pro.xworld.app.ui.recommend.strategy

import android.content.Context
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.xworld.free.welfare.game.app.io.R

import kotlin.math.min

import api.ApiRequests
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.Rank
import pro.xworld.app.net.bean.RankData
import pro.xworld.app.net.bean.RankProduct
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.main.RankAdapter
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.UrlUtils

import ui.binding.ItemRecommendRankBinding

class StrategyRankView : AbsStrategyView {
    private lateinit var binding: ItemRecommendRankBinding
    private lateinit var rankAdapter: RankAdapter

    /**
     * Pixel sizes for product thumbnails, converted in initView from 20dp, 6dp and 5dp. They stay
     * 0 until initView runs. At a density of 2.0 they become 40, 12 and 10 px.
     */
    private var productSize = 0
    private var productCorner = 0
    private var productMargin = 0

    constructor(context: Context) : super(context) {
        initView(context, rcmdConfig = null)
    }

    constructor(context: Context, rcmdConfig: RcmdConfig) : super(context) {
        initView(context, rcmdConfig)
    }

    /**
     * The card is always reported active, and reset has no state to clear.
     */
    override fun isActive(): Boolean = true

    override fun reset() {}

    override fun performAction(scene: String, onResult: (() -> Unit)?) {
        // Only success is handled. Errors and failures leave the card showing whatever it showed
        // before.
        ApiRequests.getRankList("last_week", 5, 0, object : RequestCallback<Rank> {
            override fun onSuccessed(value: Rank) {
                // Skips all UI work once the view is detached. onResult runs before updateRanks,
                // so it also fires when the returned list is null or empty.
                if (mDetached) return
                onResult?.invoke()
                updateRanks(value.rankList)
            }

            override fun onError() {
            }

            override fun onFailed(errorCode: Int, errorMessage: String?, detailedMessage: String?) {
            }
        })
    }

    override fun getTagResId(): Int? = null

    /**
     * A null product adds nothing. A product without an image URL still adds an empty square, so
     * it keeps its place in the row. Each thumbnail is productSize square with a productMargin gap
     * on its left.
     */
    private fun addProductImage(group: ViewGroup, product: RankProduct?) {
        if (product == null) return
        val imageView = ImageView(context)
        val imageUrl = product.imageUrl
        if (imageUrl != null) {
            Glide.with(context).asDrawable().placeholder(R.mipmap.ic_task_default).load(Uri.parse(imageUrl))
                .transform(CenterCrop(), RoundedCorners(productCorner))
                .into(imageView)
        }
        val lp = LinearLayout.LayoutParams(productSize, productSize)
        lp.leftMargin = productMargin
        lp.rightMargin = 0
        group.addView(imageView, lp)
    }

    private fun initView(context: Context, rcmdConfig: RcmdConfig?) {
        // Inflating with attachToParent true makes the layout a child of this view, so no separate
        // addView is needed.
        binding = ItemRecommendRankBinding.inflate(LayoutInflater.from(context), this, true)

        binding.rankMeLayout.visibility = GONE
        binding.rankToast.visibility = View.GONE
        binding.rankGoLayout.visibility = VISIBLE
        binding.rankGoLayout.setOnClickListener { openSocialRank(context, it) }
        rankAdapter = RankAdapter(Glide.with(this))
        // Clicks need a logged-in user. Otherwise the login screen opens and the click is neither
        // handled nor reported. The click report is still sent when the user or xid is missing.
        // The strategy label falls back to "rank" when no config was given, as with the
        // one-argument constructor.
        rankAdapter.setOnItemClickListener { data, _ ->
            if (redirectToLoginIfNeeded()) {
                return@setOnItemClickListener
            }
            if (data != null && data.user != null && data.user!!.xid != null) {
                val link: String = ClickWebPageHandler.buildProfileEarnUrl("24", data.user!!.xid!!)
                ClickWebPageHandler.openTransparentWebView(context, link)
            }
            SAUtils.reportClick(
                "v1_home_page",
                rcmdConfig?.strategy ?: "rank",
                data?.user?.id?.toString() ?: ""
            )
        }
        binding.rankMeLayout.setOnClickListener { openRankPage(context, it) }
        binding.rank1Layout.setOnClickListener { openRank1Profile(context, it) }
        binding.rank2Layout.setOnClickListener { openRank2Profile(context, it) }
        binding.rank3Layout.setOnClickListener { openRank3Profile(context, it) }
        binding.rankList.layoutManager = LinearLayoutManager(context)
        binding.rankList.adapter = rankAdapter
        val resources = context.resources
        // applyDimension converts dp to pixels for the current display. toInt then truncates, so
        // 20dp at density 1.5 gives exactly 30 px.
        productSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20f,
            resources.displayMetrics
        ).toInt()
        productCorner = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f,
            resources.displayMetrics
        ).toInt()
        productMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5f,
            resources.displayMetrics
        ).toInt()
    }

    /**
     * A stored userId above 0 counts as logged in. Otherwise the login activity starts and true
     * tells the caller to stop.
     */
    private fun redirectToLoginIfNeeded(): Boolean {
        if (UserPrefs.getInstance(context).userId > 0) {
            return false
        }
        context.startActivity(LoginActivity.createIntent(context))
        return true
    }

    /**
     * A null or empty list returns early, so the previous ranking stays on screen. One to three
     * entries hide the unused slots and the list. Four or more show everything. For example, 5
     * entries fill the three podium slots and give the list entries 4 and 5 through subList(3, 5).
     */
    private fun updateRanks(list: List<RankData>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        // With three or fewer entries the adapter is not cleared, only hidden. Its old rows come
        // back only when a longer list resubmits it.
        if (list.size == 1) {
            binding.rank1Layout.visibility = VISIBLE
            binding.rank2Layout.visibility = GONE
            binding.rank3Layout.visibility = GONE
            binding.rankList.visibility = GONE
            updateRank1(list[0])
        } else if (list.size == 2) {
            binding.rank1Layout.visibility = VISIBLE
            binding.rank2Layout.visibility = VISIBLE
            binding.rank3Layout.visibility = GONE
            binding.rankList.visibility = GONE
            updateRank1(list[0])
            updateRank2(list[1])
        } else if (list.size == 3) {
            binding.rank1Layout.visibility = VISIBLE
            binding.rank2Layout.visibility = VISIBLE
            binding.rank3Layout.visibility = VISIBLE
            binding.rankList.visibility = GONE
            updateRank1(list[0])
            updateRank2(list[1])
            updateRank3(list[2])
        } else {
            binding.rank1Layout.visibility = VISIBLE
            binding.rank2Layout.visibility = VISIBLE
            binding.rank3Layout.visibility = VISIBLE
            binding.rankList.visibility = VISIBLE
            updateRank1(list[0])
            updateRank2(list[1])
            updateRank3(list[2])
            updateRestRanks(list.subList(3, list.size))
        }
    }

    private fun updateRestRanks(list: List<RankData>) {
        // subList returns a view backed by the original list, not a copy, and that view is what
        // the adapter receives.
        rankAdapter.submitList(list)
    }

    /**
     * A null entry hides the slot. Avatar and value are only written when present, so a missing
     * field keeps the previous user's image or amount.
     */
    private fun updateRank1(rankData: RankData?) {
        if (rankData == null) {
            binding.rank1Layout.visibility = GONE
            return
        }
        // The tag is what openRank1Profile reads when the slot is clicked.
        binding.rank1Layout.tag = rankData
        if (rankData.user?.headUrl != null) {
            Glide.with(context)
                .load(rankData.user?.headUrl)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.rank1Icon)
        }
        setMaskedUsername(binding.rank1Name, rankData.user?.username)
        if (rankData.totalRewardUsdt != null) {
            // The amount is prefixed with "$" and formatted by AppUtils.formatCount after
            // conversion to Double.
            val text = "$" + AppUtils.formatCount(rankData.totalRewardUsdt!!.toDouble())
            binding.rank1Value.text = text
        }
        if (!rankData.products.isNullOrEmpty()) {
            binding.rank1Container.visibility = VISIBLE
            // Old thumbnails are removed before new ones are added, so repeated updates do not
            // stack images.
            binding.rank1Container.removeAllViews()
            // At most four thumbnails are shown. For example, six products give four images and
            // two products give two.
            val len = min(4, rankData.products!!.size)
            for (i in 0 until len) {
                addProductImage(binding.rank1Container, rankData.products!![i])
            }
        } else {
            binding.rank1Container.removeAllViews()
            binding.rank1Container.visibility = GONE
        }
    }

    /**
     * Same steps as updateRank1, except that the avatar uses the default avatar as both
     * placeholder and error image.
     */
    private fun updateRank2(rankData: RankData?) {
        if (rankData == null) {
            binding.rank2Layout.visibility = GONE
            return
        }
        binding.rank2Layout.tag = rankData
        if (rankData.user?.headUrl != null) {
            Glide.with(context)
                .load(rankData.user?.headUrl)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.rank2Icon)
        }
        setMaskedUsername(binding.rank2Name, rankData.user?.username)
        if (rankData.totalRewardUsdt != null) {
            val text = "$" + AppUtils.formatCount(rankData.totalRewardUsdt!!.toDouble())
            binding.rank2Value.text = text
        }
        if (!rankData.products.isNullOrEmpty()) {
            binding.rank2Container.visibility = VISIBLE
            binding.rank2Container.removeAllViews()
            val len = min(4, rankData.products!!.size)
            for (i in 0 until len) {
                addProductImage(binding.rank2Container, rankData.products!![i])
            }
        } else {
            binding.rank2Container.removeAllViews()
            binding.rank2Container.visibility = GONE
        }
    }

    /**
     * Same steps as updateRank1, writing into the third podium slot.
     */
    private fun updateRank3(rankData: RankData?) {
        if (rankData == null) {
            binding.rank3Layout.visibility = GONE
            return
        }
        binding.rank3Layout.tag = rankData
        if (rankData.user?.headUrl != null) {
            Glide.with(context)
                .load(rankData.user?.headUrl)
                .transform(CenterCrop(), CircleCrop())
                .into(binding.rank3Icon)
        }
        setMaskedUsername(binding.rank3Name, rankData.user?.username)
        if (rankData.totalRewardUsdt != null) {
            val text = "$" + AppUtils.formatCount(rankData.totalRewardUsdt!!.toDouble())
            binding.rank3Value.text = text
        }
        if (!rankData.products.isNullOrEmpty()) {
            binding.rank3Container.visibility = VISIBLE
            binding.rank3Container.removeAllViews()
            val len = min(4, rankData.products!!.size)
            for (i in 0 until len) {
                addProductImage(binding.rank3Container, rankData.products!![i])
            }
        } else {
            binding.rank3Container.removeAllViews()
            binding.rank3Container.visibility = GONE
        }
    }



    /**
     * Opens the ranking scene page in a transparent web view. The clicked view is not used.
     */
    private fun openRankPage(context: Context, view: View) {
        val link = ClickWebPageHandler.buildSceneUrl("24")
        ClickWebPageHandler.openTransparentWebView(context, link)
    }

    /**
     * Opens the social tab on the ranking through the app's deep-link handler rather than a web
     * page.
     */
    private fun openSocialRank(context: Context, view: View?) {
        val link = "xworld://home?tab=social&extra=rank_last"
        UrlUtils.openDeepLink(context, link)
    }

    private fun openRank1Profile(context: Context, view: View?) {
        // The tag is null until updateRank1 has run, and then no profile opens. A missing user or
        // xid also opens nothing.
        val data = view!!.tag as RankData?
        if (data != null && data.user != null && data.user!!.xid != null) {
            val link = ClickWebPageHandler.buildProfileEarnUrl("24", data.user!!.xid!!)
            ClickWebPageHandler.openTransparentWebView(context, link)
        }
    }

    private fun openRank2Profile(context: Context, view: View?) {
        // Reads the RankData that updateRank2 stored on the second slot. It opens the same profile
        // link built from the user's xid.
        val data = view!!.tag as RankData?
        if (data != null && data.user != null && data.user!!.xid != null) {
            val link = ClickWebPageHandler.buildProfileEarnUrl("24", data.user!!.xid!!)
            ClickWebPageHandler.openTransparentWebView(context, link)
        }
    }

    private fun openRank3Profile(context: Context, view: View?) {
        // Reads the RankData that updateRank3 stored on the third slot. The null checks match the
        // other two slots.
        val data = view!!.tag as RankData?
        if (data != null && data.user != null && data.user!!.xid != null) {
            val link = ClickWebPageHandler.buildProfileEarnUrl("24", data.user!!.xid!!)
            ClickWebPageHandler.openTransparentWebView(context, link)
        }
    }

    // Shows at most the first two words of the name, each shortened and masked with "***"
    private fun setMaskedUsername(textView: TextView, username: String?) {
        // A null or empty name leaves the TextView unchanged, so an earlier user's masked name can
        // stay visible.
        if (username.isNullOrEmpty()) return
        try {
            // Splitting on a single space means a double space yields an empty word, which is
            // shown as "***" alone. For
            // example, "Alexander Smith" becomes "Ale*** S***", "Bo" becomes "Bo*** ", and "Ann
            // Lee" becomes "Ann*** ***".
            val items = username.split(" ").toTypedArray()
            var formatted = ""
            // Words after the second are dropped. For example, "Mary Ann Lee" becomes "Mar***
            // A***".
            val len = min(2, items.size)
            for (i in 0 until len) {
                if (i == 0) {
                    // The first word keeps up to three characters and the trailing space separates
                    // it from the second word. A one-letter first word such as "J" becomes "J***
                    // ".
                    formatted += items[i].subSequence(0, min(3, items[i].length)).toString() + "*** "
                } else {
                    formatted += items[i].subSequence(0, min(1, items[i].length)).toString() + "***"
                }
            }
            textView.text = formatted
        } catch (e: Exception) {
            // On any exception the full unmasked name is shown instead.
            textView.text = username
        }
    }
}
