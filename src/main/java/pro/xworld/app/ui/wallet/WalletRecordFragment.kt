/*
 * Shows a wallet's transfer history in a RecyclerView, with a progress bar and an empty-state
 * label stacked over it in a FrameLayout built in code. onCreate builds the repository chain and
 * view model and registers observers. onCreateView builds the views, and onViewCreated wires the
 * adapter and LoadMoreHelper before asking the view model to refresh. The histories, loading and
 * refreshing observers switch which of list, spinner and empty label is visible. transferList is
 * the one list shared with the adapter.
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
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpWalletRespository
import pro.xworld.app.views.LoadMoreHelper

class WalletRecordFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewModel: WalletRecordViewModel
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var emptyView: TextView

    private var loadMoreProxy: LoadMoreHelper? = null
    private val transferList: MutableList<TransferHistory> = mutableListOf()
    /**
     * The adapter holds transferList itself, so observers change that list in place and then
     * notify; assigning a new list would detach it from the adapter.
     */
    private val adapter = TransferHistoryAdapter(transferList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val walletRepository = DataRespository(OkHttpRespository(requireContext()))
        val repository = HttpWalletRespository(requireContext(), walletRepository)
        val factory = WalletRecordViewModel.provideFactory(repository)
        // The provider is scoped to this fragment, so an existing view model is reused and the
        // factory only runs when none exists yet.
        viewModel = ViewModelProvider(this, factory).get(WalletRecordViewModel::class.java)
        // LiveData delivers only once the fragment is started, which is after onCreateView has
        // assigned the lateinit views these observers touch.
        observeViewModel()

        // Created in onCreate, so the same bar is reused each time onCreateView builds a new root.
        loadingProgressBar = ProgressBar(requireContext())
        loadingProgressBar.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = FrameLayout(requireContext())
        recyclerView = RecyclerView(requireContext())
        rootView.addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val loadingParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Converts 100dp to pixels for the current density, e.g. 200px at density 2.0.
                topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    100f,
                    resources.displayMetrics
                ).toInt()
                gravity = Gravity.CENTER_HORIZONTAL
            }

        (loadingProgressBar.parent as? ViewGroup)?.removeView(loadingProgressBar)
        rootView.addView(loadingProgressBar, loadingParams)

        emptyView = TextView(requireContext())
        // A font load failure is only logged, and the label keeps its default typeface.
        try {
            emptyView.typeface = ResourcesCompat.getFont(WorldApplication.getAppContext(), R.font.inter_regular)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Places the empty-state image in the top slot, above the text.
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_wallet_record_empty, 0, 0)
        emptyView.textSize = 12f
        emptyView.setTextColor(Color.parseColor("#121722"))
        emptyView.setText(R.string.wallet_record_empty)
        emptyView.gravity = Gravity.CENTER_HORIZONTAL

        val emptyLayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    resources.displayMetrics
                ).toInt()
                gravity = Gravity.CENTER_HORIZONTAL
            }

        rootView.addView(emptyView, emptyLayoutParams)
        emptyView.visibility = View.GONE

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        loadMoreProxy = LoadMoreHelper(recyclerView, linearLayoutManager)
        loadMoreProxy!!.setMode(2)
        loadMoreProxy!!.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        // The helper's footer is shown by the adapter below the rows.
        adapter.setFooterView(loadMoreProxy!!.footerView)
        // Every new view triggers a fresh load, not only the first one.
        viewModel.refresh()
    }

    private fun observeViewModel() {
        // Each emission is the whole list, so the old contents are cleared before adding, not
        // appended to.
        viewModel.histories.observe(this, {
            transferList.clear()
            transferList.addAll(it)
            adapter.notifyDataSetChanged()
            if (it.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                recyclerView.visibility = View.INVISIBLE
            } else {
                emptyView.visibility = View.INVISIBLE
                recyclerView.visibility = View.VISIBLE
            }
        })
        // When loading ends, visibility is worked out again from transferList, because the loading
        // branch hid the list whatever it held.
        viewModel.loading.observe(this, { showLoading ->
            if (showLoading) {
                recyclerView.visibility = View.INVISIBLE
                loadingProgressBar.visibility = View.VISIBLE
            } else {
                loadingProgressBar.visibility = View.GONE
                if (transferList.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                    recyclerView.visibility = View.INVISIBLE
                } else {
                    emptyView.visibility = View.INVISIBLE
                    recyclerView.visibility = View.VISIBLE
                }
            }
        })
        // True calls onLoadFinish and false calls onLoadStart; the safe call skips both before
        // onViewCreated has created the helper.
        viewModel.refreshing.observe(this, {
            if (it) {
                loadMoreProxy?.onLoadFinish()
            } else {
                loadMoreProxy?.onLoadStart()
            }
        })
    }

    /**
     * Exceptions from refresh, including access to viewModel before onCreate has set it, are
     * caught and ignored.
     */
    fun refreshData() {
        try {
            viewModel.refresh()
        } catch (e: Exception) {
        }
    }

}
