/*
 * Shows a wallet's token list in a RecyclerView built in code, with a header that opens an invest
 * web page, a "see all" footer, and a progress bar shown while loading. onCreate builds the view
 * model and registers observers on its token and loading LiveData; onCreateView and onViewCreated
 * then build the views those observers touch. Each token update shows only tokens with a positive
 * balance and puts the footer back. Tapping the footer swaps in the full list and removes the
 * footer. updateTotalAsset pushes outside data into the view model, which comes back through the
 * same token observer.
 */
package pro.xworld.app.ui.wallet

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xworld.free.welfare.game.app.io.R
import androidx.core.content.res.ResourcesCompat
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.WalletToken
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpWalletRespository
import pro.xworld.app.utils.ClickWebPageHandler

class WalletTokenFragment: Fragment() {
    /**
     * Backing list shared with the adapter: it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private val tokens = mutableListOf<WalletToken>()
    private val adapter = WalletTokenAdapter(tokens)
    private var viewModel: WalletTokenViewModel? = null
    private lateinit var mRecyclerView: RecyclerView
    private var transferButton: TextView? = null
    private var footerLayout: FrameLayout? = null
    private lateinit var loadingProgressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val totalAssetViewModelFactory = WalletTokenViewModel.createFactory(HttpWalletRespository(requireContext(), DataRespository(OkHttpRespository(requireContext()))))
        viewModel = ViewModelProvider(this, totalAssetViewModelFactory)[WalletTokenViewModel::class.java]
        subscribeUi()
        // Created once per fragment, not per view, so it can outlive a destroyed view hierarchy.
        loadingProgressBar = ProgressBar(requireContext())
        loadingProgressBar.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fl = FrameLayout(requireContext())
        mRecyclerView = RecyclerView(requireContext())
        fl.addView(mRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Converts 100dp to pixels for the current screen, e.g. 200px at density 2.0.
        lp.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, resources.displayMetrics).toInt()
        lp.gravity = Gravity.CENTER_HORIZONTAL
        (loadingProgressBar.parent as? ViewGroup)?.removeView(loadingProgressBar)
        fl.addView(loadingProgressBar, lp)
        return fl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter

        footerLayout = FrameLayout(view.context)
        val tvShowAll = TextView(view.context)
        try {
            // If the font cannot be loaded, the error is only printed and the text keeps the
            // default typeface.
            val typeFaceInterRegular = ResourcesCompat.getFont(WorldApplication.getAppContext(), R.font.inter_regular)
            tvShowAll.typeface = typeFaceInterRegular
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvShowAll.textSize = 12f
        tvShowAll.gravity = Gravity.CENTER
        tvShowAll.setTextColor(Color.parseColor("#848484"))
        tvShowAll.setText(R.string.see_all)
        tvShowAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_token_all_arrow, 0)
        tvShowAll.compoundDrawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()

        val fl = FrameLayout(view.context)
        fl.setBackgroundResource(R.drawable.bg_token_see_all)
        val flp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        flp.gravity = Gravity.CENTER
        fl.addView(tvShowAll, flp)
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics).toInt()
        val llp = LayoutParams(LayoutParams.MATCH_PARENT, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34f, resources.displayMetrics).toInt())
        llp.gravity = Gravity.CENTER
        llp.leftMargin = margin
        llp.rightMargin = margin
        // The footer is kept in a field so the token observer can reattach it after "see all" has
        // removed it.
        footerLayout!!.addView(fl, llp)
        adapter.setFooterView(footerLayout!!)

        // add header
        val headerView = layoutInflater.inflate(R.layout.layout_wallet_token_header, mRecyclerView, false)
        transferButton = headerView.findViewById(R.id.tv_transfer)
        headerView.setOnClickListener {
            ClickWebPageHandler.openWebPage(view.context, "invest?actId=USDT_INVEST&investId=1")
        }
        adapter.setHeaderView(headerView)

        // show all tokens, including those without balance, and hide the footer
        footerLayout?.setOnClickListener {
            tokens.clear()
            // Falls back to an empty list if the view model has no tokens yet.
            tokens.addAll(viewModel?.tokens?.value ?: emptyList())
            adapter.setFooterView(null)
            adapter.notifyDataSetChanged()
        }
        // Starts a load; the loading observer swaps the list and progress bar while it runs.
        viewModel?.refresh()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the selection on pause lets onResume set it again, so the transfer button's
        // selected state is reapplied on each return.
        transferButton?.isSelected = false
    }

    override fun onResume() {
        super.onResume()
        if (transferButton?.isSelected != true) {
            // Selects the button 300 ms after resume; the check above skips this when it is
            // already selected.
            transferButton?.postDelayed({
                transferButton?.isSelected = true
            }, 300)
        }
    }

    fun updateTotalAsset(totalAsset: TotalAsset) {
        viewModel?.postTokens(totalAsset)
    }

    fun subscribeUi() {
        // LiveData only calls this once the fragment is started, which is after onViewCreated has
        // set footerLayout and mRecyclerView.
        viewModel?.tokens?.observe(this) { list -> // Update the list of tokens when the data changes
            adapter.setFooterView(footerLayout!!)
            tokens.clear()
            // A null balance counts as 0.0, so with balances 0.0, null and 1.5 only the 1.5 token
            // is shown. Any new data therefore hides zero-balance tokens again, even after "see
            // all".
            tokens.addAll(list.filter { (it.balance ?: 0.0) > 0.0 })
            adapter.notifyDataSetChanged()
        }
        viewModel?.loading?.observe(this) { loading ->
            if (loading) {
                // INVISIBLE keeps the list's layout space while hidden; the progress bar uses GONE
                // once loading ends.
                mRecyclerView.visibility = View.INVISIBLE
                loadingProgressBar.visibility = View.VISIBLE
            } else {
                mRecyclerView.visibility = View.VISIBLE
                loadingProgressBar.visibility = View.GONE
            }
        }
    }
}
