/*
 * Hosts one dapp page for one network. onCreate reads the url and network extras, reuses the
 * DappBrowserFragment restored after recreation or adds a new one, and wires the toolbar buttons
 * to it; loadNetwork then looks up the chain and whether the stored wallet is bound to the dapp,
 * and applies both. The fragment reports page events through the public on methods, which drive
 * the progress bar and button states, and forwards signing requests, which open a dialog carrying
 * the risky flag before calling signConfirm or signReject on the fragment. createIntent builds the
 * intent with both extras.
 */
package com.taltalor.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.taltalor.app.web3.entity.Web3Transaction
import com.taltalor.token.entity.EthereumMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.ChainInfo
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpWalletRespository
import pro.xworld.app.utils.StorageProvider
import ui.binding.DappBrowserBinding

/**
 * Browser screen for one dapp on one network: hosts a DappBrowserFragment, shows the page's load
 * progress and the network, marks a dapp the wallet does not trust, and asks the user before the
 * page's signing requests go to the wallet.
 */
class DappBrowserActivity : AppCompatActivity() {
    private lateinit var binding: DappBrowserBinding
    private var browser: DappBrowserFragment? = null
    /**
     * risky starts true, so a signing request that arrives before loadNetwork finishes, or after
     * its lookups fail, is shown as untrusted.
     */
    private var risky = true

    /**
     * Lazy, so the repository is built on first use in loadNetwork, when the activity already has
     * a context.
     */
    private val walletRepository by lazy {
        HttpWalletRespository(this, DataRespository(OkHttpRespository(this)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DappBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without a URL there is nothing to load, so the screen closes, and return leaves onCreate
        // before any view is wired.
        val url = intent.getStringExtra(EXTRA_URL) ?: run { finish(); return }
        // A missing network becomes empty, which matches only a chain whose network is also empty,
        // so normally no chain is shown.
        val network = intent.getStringExtra(EXTRA_NETWORK) ?: ""

        // After recreation the fragment manager restores the fragment, so looking it up first
        // keeps a second page from being added over the old one.
        browser = supportFragmentManager.findFragmentById(binding.fragmentContainer.id) as? DappBrowserFragment
        if (browser == null) {
            val fragment = DappBrowserFragment.newInstance(url)
            // commitNow adds the fragment synchronously, so browser holds an added fragment before
            // any button can reach it.
            supportFragmentManager.beginTransaction().add(binding.fragmentContainer.id, fragment).commitNow()
            browser = fragment
        }
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Back and forward act only when the page has history in that direction; with no browser
        // the click does nothing.
        binding.backButton.setOnClickListener { browser?.takeIf { it.canGoBack() }?.goBack() }
        binding.forwardButton.setOnClickListener { browser?.takeIf { it.canGoForward() }?.goForward() }
        binding.refreshButton.setOnClickListener { browser?.reload() }
        loadNetwork(network, url)
    }

    /** Finds the chain named by the network extra and the dapp's trust for the stored wallet. */
    private fun loadNetwork(network: String, url: String) {
        // The spinner stays up until both lookups below have finished, whatever their outcome.
        binding.circleProgress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // An absent address reads as empty; the chain list is still fetched with it, but the
            // trust check below is skipped.
            val address = StorageProvider.getNormalStore().getString(StorageProvider.WALLET_ADDRESS, "").orEmpty()
            val chain = withContext(Dispatchers.IO) {
                // A failed request and a list without the requested network both leave chain null,
                // so the network views keep their layout defaults. Matching ignores case: an extra
                // of "eth" matches a chain whose network is "ETH".
                when (val result = walletRepository.getChainList(address)) {
                    is RequestResult.Success -> result.data.data?.firstOrNull { it.network.equals(network, ignoreCase = true) }
                    is RequestResult.Error -> null
                }
            }
            // The && short-circuits, so with no address the bound check is never requested and the
            // dapp counts as untrusted; only an explicit true in the response marks it trusted,
            // while false, null or an error leave it untrusted.
            val trusted = address.isNotEmpty() && withContext(Dispatchers.IO) {
                when (val result = walletRepository.isWalletBound(address, url)) {
                    is RequestResult.Success -> result.data.data == true
                    is RequestResult.Error -> false
                }
            }
            binding.circleProgress.visibility = View.GONE
            // Set on the main thread after both IO calls return; later sign dialogs read this
            // value.
            risky = !trusted
            binding.riskText.visibility = if (risky) View.VISIBLE else View.GONE
            // Only a found chain is pushed to the page and shown in the header.
            chain?.let { showChain(it) }
        }
    }

    private fun showChain(chain: ChainInfo) {
        browser?.switchChain(chain)
        binding.networkName.text = chain.network ?: ""
        // The logo is loaded only when the chain has one, cropped to a circle.
        chain.logo?.let {
            Glide.with(this).load(Uri.parse(it)).transform(CircleCrop()).into(binding.networkLogo)
        }
    }

    fun onProgressChanged(fragment: DappBrowserFragment, progress: Int) {
        binding.progress.progress = progress
        // Example: progress 42 shows the bar and 100 hides it; any value outside 0..99 hides it as
        // well.
        binding.progress.visibility = if (progress in 0..99) View.VISIBLE else View.GONE
    }

    fun onPageStarted(fragment: DappBrowserFragment, url: String?, favicon: Bitmap?) {
        binding.toolbar.title = url ?: ""
        // The bar is shown at page start, before the first progress callback arrives.
        binding.progress.visibility = View.VISIBLE
    }

    fun onPageCommitVisible(fragment: DappBrowserFragment, url: String?) {
        binding.toolbar.title = url ?: ""
    }

    fun onPageFinished(fragment: DappBrowserFragment, url: String?) {
        binding.progress.visibility = View.GONE
        // The button states are refreshed only when a page finishes, so they follow the history
        // after each load.
        binding.backButton.isEnabled = fragment.canGoBack()
        binding.forwardButton.isEnabled = fragment.canGoForward()
    }

    fun onReceivedError(fragment: DappBrowserFragment) {
        binding.progress.visibility = View.GONE
    }

    /** Only the network this screen was opened for is offered, so a switch re-applies it. */
    fun onSwitchEthereumChain(fragment: DappBrowserFragment) {
        // When the fragment has no chain yet, the request is ignored.
        fragment.getChain()?.let { fragment.switchChain(it) }
    }

    fun onSignTransaction(fragment: DappBrowserFragment, transaction: Web3Transaction, dappUrl: String) {
        // The dialog takes risky as it stands when the request arrives, and no icon URL; confirm
        // and reject call the fragment's transaction overloads with the same request and URL.
        SignTransactionDialog(this, transaction, dappUrl, fragment.getIcon(), null, risky)
            .confirmCallback { fragment.signConfirm(transaction, dappUrl) }
            .rejectCallback { fragment.signReject(transaction, dappUrl) }
            .show()
    }

    fun onSignPersonalMessage(fragment: DappBrowserFragment, message: EthereumMessage, dappUrl: String) {
        SignMessageDialog(this, message, dappUrl, fragment.getIcon(), null, risky)
            .confirmCallback { fragment.signConfirm(message, dappUrl) }
            .rejectCallback { fragment.signReject(message, dappUrl) }
            .show()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_NETWORK = "network"

        /**
         * The url extra is required: without it onCreate finishes the screen at once.
         */
        fun createIntent(context: Context, url: String, network: String): Intent =
            Intent(context, DappBrowserActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_NETWORK, network)
    }
}
