/*
 * Shows the wallet's NFT tokens in a two-column grid built in code, fed by WalletNFTViewModel:
 * each emission of its tokens LiveData replaces the fragment's list, and its endOfList flag stops
 * paging. Scrolling down to the last cell asks the view model for the next page, and a tap opens
 * the detail screen for a result. When the detail screen returns RESULT_OK with "exists" false,
 * the token number it sends back goes to the view model for removal. onViewCreated starts the
 * first load, after onCreate has already built the view model and its observers.
 */
package pro.xworld.app.ui.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.bean.NFTToken
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpWalletRespository

/**
 * The wallet's NFTs in a two-column grid; the next page loads when the end of the grid is reached,
 * and a tap opens the NFT detail, which reports back a token that no longer exists.
 */
class WalletNFTFragment : Fragment() {
    /**
     * The adapter holds this same list instance, so the list is changed in place and never
     * reassigned.
     */
    private val tokens = mutableListOf<NFTToken>()
    private lateinit var viewModel: WalletNFTViewModel
    /**
     * Each item view must carry its NFTToken as its tag; a view without one ignores the tap.
     */
    private val adapter = NftTokenAdapter(tokens) { v ->
        (v.tag as? NFTToken)?.let {
            startActivityForResult(WalletNFTDetailActivity.createIntent(v.context, it), REQUEST_DETAIL)
        }
    }
    /**
     * A local copy of the view model's flag, so the scroll listener can check it on every scroll
     * event.
     */
    private var endOfList = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = HttpWalletRespository(requireContext(), DataRespository(OkHttpRespository(requireContext())))
        viewModel = ViewModelProvider(
            this, WalletNFTViewModel.createFactory(requireActivity().application, repository)
        )[WalletNFTViewModel::class.java]
        viewModel.tokens.observe(this) {
            // The emitted list becomes the whole shown list, so the view model has to send every
            // loaded token, not only the new page.
            tokens.clear()
            tokens.addAll(it)
            adapter.notifyDataSetChanged()
        }
        viewModel.endOfList.observe(this) { endOfList = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(requireContext())
        val layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads only on a downward scroll with the last cell visible: with 20 items,
                // position 19 visible and dy 12 calls loadMore, while dy -12 or position 18 does
                // not.
                if (dy > 0 && !endOfList && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    viewModel.loadMore()
                }
            }
        })
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshList()
    }

    fun refreshList() {
        // The local flag is cleared first so paging can start again at once, before the view model
        // sends its own value.
        endOfList = false
        viewModel.refresh()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing "exists" extra counts as true, so nothing is removed, and a missing "number"
        // is read as 0.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK && data != null
            && !data.getBooleanExtra("exists", true)) {
            viewModel.removeToken(data.getIntExtra("number", 0))
        }
    }

    companion object {
        private const val REQUEST_DETAIL = 2001
    }
}
