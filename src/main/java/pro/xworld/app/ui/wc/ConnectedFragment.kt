/*
 * Shows one WalletConnect session, found by the id passed in its arguments, and lets the user
 * disconnect it. newInstance stores the id, and onCreate looks the session up from
 * WalletConnectClient. onViewCreated fills the title and URL, then calls loadChainInfo.
 * loadChainInfo reads the first chain, stores its ChainInfo and hands drawing to updateChainInfo.
 * The disconnect button shows a spinner while disconnectSession runs, and both callbacks post back
 * to the main looper before touching views.
 */
package pro.xworld.app.ui.wc

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.isProgressActive
import com.github.razir.progressbutton.showProgress
import com.walletconnect.web3.wallet.client.Wallet
import pro.xworld.app.net.bean.ChainInfo
import ui.binding.WalletConnectedBinding

class ConnectedFragment : Fragment() {

    private lateinit var binding: WalletConnectedBinding
    /**
     * Null when no session matches sessionId; then the texts keep their layout defaults and the
     * disconnect button does nothing.
     */
    private var session: Wallet.Model.Session? = null
    private var chainInfo: ChainInfo? = null
    private var sessionId = ""
    private var label: String = ""

    companion object {
        fun newInstance(sessionId: String): ConnectedFragment {
            val fragment = ConnectedFragment()
            val args = Bundle()
            args.putString("session_id", sessionId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument yields an empty id.
        sessionId = arguments?.getString("session_id", "")?: ""
        // Looked up once, before the view exists, so onViewCreated can read it.
        session = WalletConnectClient.getInstance().findSession(sessionId)

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WalletConnectedBinding.inflate(inflater)
        bindProgressButton(binding.btnDisconnect)
        setupListener()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        session?.metaData?.let {
            binding.tvTitle.text = it.name
            binding.tvUrl.text = it.url
        }
        loadChainInfo()
    }

    /**
     * The logo is loaded only when present; INVISIBLE rather than GONE keeps its space when no
     * network is known.
     */
    fun updateChainInfo() {
        val network = chainInfo
        if (network != null) {
            network.logo?.let {
                Glide.with(this).asBitmap().load(Uri.parse(it))
                    .transform(CenterCrop(), CircleCrop())
                    .into(binding.networkLogo)
            }
            binding.networkName.text = network.network ?: ""
            binding.networkLogo.visibility = View.VISIBLE
        } else {
            binding.networkName.text = ""
            binding.networkLogo.visibility = View.INVISIBLE
        }
    }

    fun loadChainInfo() {
        val session = session
        if (session == null) return
        // Only the first namespace and its first chain are used; any others are ignored.
        val namespace  = session.namespaces.values.firstOrNull()
        val chainsStr = namespace?.chains?.firstOrNull()
        chainsStr?.let {
            // The second ':'-separated part of the chain is its numeric id
            val index = it.split(":")[1]
            // For example "eip155:1" gives index "1" and chainId 1.
            val chainId = index.toLong()
            val chainInfo = WalletConnectClient.getInstance().getChainInfo(chainId)
            // With no chain info the network row keeps its layout visibility and updateChainInfo
            // is not called.
            if (chainInfo == null) return
            this.chainInfo = chainInfo
            binding.network.visibility = View.VISIBLE
            updateChainInfo()
        }
    }

    fun setupListener() {
        binding.btnDisconnect.setOnClickListener {
            // Ignores taps while a disconnect is already running, so disconnectSession is not
            // started twice.
            if (binding.btnDisconnect.isProgressActive()) return@setOnClickListener
            val session = session ?: return@setOnClickListener
            // The spinner is drawn in white (-1).
            binding.btnDisconnect.showProgress { progressColor = -1 }
            // The session's topic, not the fragment's sessionId, is what goes in as sessionId.
            WalletConnectClient.getInstance()
                .disconnectSession(sessionId = session.topic, onSuccess = {
                    println("disconnect onSuccess: $it")
                    Handler(Looper.getMainLooper()).post {
                        binding.btnDisconnect.hideProgress()
                        (parentFragment as? SessionSelectionListener)?.handleBack()
                    }
                }) {
                    println("disconnect onError: ${it.throwable.message}")
                    // On error only the spinner is removed, leaving the fragment in place so the
                    // user can tap again.
                    Handler(Looper.getMainLooper()).post {
                        binding.btnDisconnect.hideProgress()
                    }
                }
        }
    }
}
