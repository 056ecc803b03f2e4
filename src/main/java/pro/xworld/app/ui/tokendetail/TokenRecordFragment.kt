/*
 * Shows the transfer history for one token symbol, read from the fragment arguments, in a
 * RecyclerView with incremental loading. It gets a TokenViewModel in onCreate and observes its
 * history and loading data there. Once the view exists it starts the first load and builds the
 * list. LoadMoreHelper then calls loadHistoryMore when scrolling nears the end. The fragment
 * itself is the lifecycle owner for the observers, so LiveData delivers values only after it is
 * started, which is after onViewCreated has set up the binding.
 */
package pro.xworld.app.ui.tokendetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ui.binding.TokenRecordFragmentBinding
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.views.LoadMoreHelper

class TokenRecordFragment : Fragment() {
    private var adapter: TransferHistoryAdapter? = null
    private var loadMoreHelper: LoadMoreHelper? = null
    private lateinit var binding: TokenRecordFragmentBinding
    private lateinit var viewModel: TokenViewModel
    private var actionSymbol: String = ""
    /**
     * Makes sure the jump back to the top happens only the first time a non-empty history arrives.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(TokenViewModel::class.java)
        // The observers are registered before loadMoreHelper exists, which is why they reach it
        // through safe calls.
        observeData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TokenRecordFragmentBinding.inflate(inflater)
        return binding.root
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or a null symbol passed to newInstance, becomes an empty string.
        actionSymbol = arguments?.getString("action_symbol") ?: ""

        viewModel.loadHistory(actionSymbol)
        setupList()
    }

    private fun setupList() {
        adapter = TransferHistoryAdapter(Glide.with(this))
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recordList.layoutManager = layoutManager
        binding.recordList.adapter = adapter
        loadMoreHelper = LoadMoreHelper(binding.recordList, layoutManager)
        // Asks for the next page while two items are still left below the visible ones.
        loadMoreHelper?.setVisibleThreshold(2)
        loadMoreHelper?.setOnLoadMoreListener {
            loadTransfers()
        }
        adapter?.setFooterView(loadMoreHelper!!.footerView)
    }

    private fun observeData() {
        viewModel.history.observe(this) {
            showHistory(it)
        }
        viewModel.loading.observe(this) {
            // A true value maps to loadEnd and a false value to loadComplete on the footer helper.
            if (it) {
                loadMoreHelper?.loadEnd()
            } else {
                loadMoreHelper?.loadComplete()
            }
        }
    }

    private fun showHistory(history: List<TransferHistory>?) {
        // Both a null and an empty history hide the list and show the empty text instead.
        if (history.isNullOrEmpty()) {
            binding.emptyText.visibility = View.VISIBLE
            binding.recordList.visibility = View.GONE
        } else {
            binding.emptyText.visibility = View.GONE
            binding.recordList.visibility = View.VISIBLE
            adapter?.submitList(history)
            if (firstLoad) {
                firstLoad = false
                // The scroll is posted so that it runs after the submitted list has been laid out.
                binding.recordList.post {
                    binding.recordList.scrollToPosition(0)
                }
            }
        }
    }

    private fun loadTransfers() {
        viewModel.loadHistoryMore(actionSymbol)
    }

    companion object {
        /**
         * Stores the symbol under the same "action_symbol" key that onViewCreated reads.
         */
        fun newInstance(symbol: String?) =
            TokenRecordFragment().apply {
                arguments = bundleOf(
                    "action_symbol" to symbol
                )
            }
    }
}
