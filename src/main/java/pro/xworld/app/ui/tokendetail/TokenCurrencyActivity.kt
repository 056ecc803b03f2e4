/*
 * Shows a paged list of wallet tokens and opens a web action page for the token the user taps.
 * onCreate sets up the views, reads the "type" extra and builds the repository chain and view
 * model. It then registers the observers and only after that calls refresh, so the first results
 * reach the adapter. Taps go to handleTokenAction, either directly or through a network-picker
 * dialog, and the keyboard is hidden whenever the page closes.
 */
package pro.xworld.app.ui.tokendetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.xworld.free.welfare.game.app.io.R
import ui.binding.TokenCurrencyBinding
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.bean.WalletToken
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpWalletRespository
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.views.LoadMoreHelper

/**
 * 货币搜索展示页
 */
class TokenCurrencyActivity : BaseActivity() {

    private lateinit var binding: TokenCurrencyBinding
    private lateinit var viewModel: TokenCurrencyViewModel
    private var mLoadListViewProxy : LoadMoreHelper? = null
    /**
     * Stays null only when the intent is null, and becomes 0 when the extra is missing;
     * handleTokenAction acts only on 1 and 2.
     */
    private var tokenType : Int? = null
    // 锁定时，Toolbar 返回键不关闭页面
    var navigationLocked = false
    /**
     * The adapter holds this same list instance, so the tokens observer refills it in place
     * instead of replacing it.
     */
    private val tokens = mutableListOf<WalletToken>()
    private val adapter = WalletTokenAdapter(tokens)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TokenCurrencyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setBackgroundDrawable(null)

        initToolbar()
        initPlaceholder()
        initRecyclerView()

        readTokenType(intent)  // 按钮类型

        val repository = HttpWalletRespository(
            context = this,
            dataRespository = DataRespository(OkHttpRespository(this))
        )
        val factory = TokenCurrencyViewModel.createFactory(repository)
        // This must be set before subscribeUi and refresh use it; the load-more callback
        // registered earlier reads it only when that callback fires.
        viewModel = ViewModelProvider(this, factory).get(TokenCurrencyViewModel::class.java)

        subscribeUi()
        viewModel.refresh()
    }

    private fun initPlaceholder() {

    }

    private fun readTokenType(intent: Intent?) {
        tokenType = intent?.getIntExtra("type", 0)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding.rvCurrency.layoutManager = layoutManager
        binding.rvCurrency.adapter = adapter

        mLoadListViewProxy = LoadMoreHelper(binding.rvCurrency, layoutManager).apply {
            threshold = 2
            setOnLoadMoreListener {
                viewModel.loadMore()
            }
        }
        // The helper's footer is added to the adapter so the loading or failed state appears after
        // the last token.
        adapter.setFooterView(mLoadListViewProxy!!.footerView)
        adapter.setClickListener {
            // Each clicked view's tag carries its WalletToken; a click whose tag is not a
            // WalletToken is ignored.
            val token = it.tag as? WalletToken ?: return@setClickListener
            // Both conditions must hold: with multiChain null or false, or with no network list,
            // the tapped token is used as it is.
            if (token.multiChain == true && token.multiChainList != null) {
                val dialog = TokenNetworksDialog(this) {
                    val selectedToken = it.tag as? WalletToken ?: return@TokenNetworksDialog
                    handleTokenAction(selectedToken)
                }
                // tokens on the "hosting" network are not offered for selection
                dialog.show(token.multiChainList.filterNot { it.tokenInfo?.network == "hosting" })
            } else {
                handleTokenAction(token)
            }
        }
    }

    private fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true) //设置返回键可用
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.ic_search_back)
        binding.toolbar.setNavigationOnClickListener {
            // This blocks only the toolbar arrow; the system back key still goes through
            // onBackPressed.
            if (navigationLocked) return@setNavigationOnClickListener
            finish()
        }
    }

    fun subscribeUi() {
        viewModel.tokens.observe(this) { list ->
            tokens.clear()
            tokens.addAll(list)
            // A full refresh is used because the whole list may have changed, including rows that
            // were loaded by paging.
            adapter.notifyDataSetChanged()
            if (list.isEmpty()) {
                binding.searchEmpty.visibility = View.VISIBLE
                binding.rvCurrency.visibility = View.INVISIBLE
            } else {
                binding.searchEmpty.visibility = View.INVISIBLE
                binding.rvCurrency.visibility = View.VISIBLE
            }
        }

        // While loading, the list is hidden; when loading ends, the current tokens decide whether
        // the empty view or the list is shown.
        viewModel.loading.observe(this) { loading ->
            if (loading) {
                binding.rvCurrency.visibility = View.INVISIBLE
                binding.progress.visibility = View.VISIBLE
            } else {
                binding.progress.visibility = View.GONE
                if (tokens.isEmpty()) {
                    binding.searchEmpty.visibility = View.VISIBLE
                    binding.rvCurrency.visibility = View.INVISIBLE
                } else {
                    binding.searchEmpty.visibility = View.GONE
                    binding.rvCurrency.visibility = View.VISIBLE
                }
            }
        }

        // A true value marks the page load as finished, and false makes the helper show its failed
        // state.
        viewModel.refreshing.observe(this) { loadFinish ->
            if (loadFinish) {
                mLoadListViewProxy?.loadComplete()
            } else {
                mLoadListViewProxy?.loadFailed()
            }
        }
    }

    private fun handleTokenAction(token: WalletToken) {
        // For example, type 2 builds a "send" URL from the token's Gson JSON; type 0 or any value
        // other than 1 or 2 does nothing.
        when (tokenType) {
            1 -> ClickWebPageHandler.openUrl(
                context = this,
                url = ClickWebPageHandler.buildTokenActionUrl("reseive", Gson().toJson(token))
            )
            2 -> ClickWebPageHandler.openUrl(
                context = this,
                url = ClickWebPageHandler.buildTokenActionUrl("send", Gson().toJson(token))
            )
        }



    }

    private fun hideKeyboard(view: View) {
        // If the input method service cannot be obtained, the keyboard is simply left alone.
        val service = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        service.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun finish() {
        super.finish()
        hideKeyboard(binding.searchInput)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard(binding.searchInput)
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard(binding.searchInput)
    }

    companion object Launcher {

        /**
         * This writes the same "type" key that readTokenType reads, so callers pass 1 for the
         * "reseive" action or 2 for "send".
         */
        fun createIntent(context: Context, tokenType: Int): Intent {
            val intent = Intent(context, TokenCurrencyActivity::class.java)
            intent.putExtra("type", tokenType)
            return intent
        }
    }

}
