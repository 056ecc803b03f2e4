/*
 * Shows the wallet's active WalletConnect sessions as a vertical list, one row per session with
 * its peer name plus the network logo and name from the view model's chain list. The list is
 * rebuilt from scratch when the view is created, when the chain list is observed to change, and
 * when the shared client reports a deleted or settled session. Tapping a row sends that session's
 * topic to the parent fragment. onCreate must run first because it sets viewModel, and
 * onCreateView must run before any redraw because it sets binding.
 */
package pro.xworld.app.ui.wc

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import ui.binding.WalletConnectionBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpWalletRespository

/**
 * Registering as a WalletDelegate lets the shared client call back here; only onSessionDelete and
 * onSessionSettleResponse act, and the other callbacks are empty.
 */
class ConnectionFragment : Fragment(), Web3Wallet.WalletDelegate, View.OnClickListener {
    companion object {
        fun newInstance() = ConnectionFragment()
    }

    /**
     * Assigned in onCreateView; renderSessionList reads it, so a redraw before the view is
     * inflated would throw.
     */
    private lateinit var binding: WalletConnectionBinding
    /**
     * Its chainList gives each row its logo and network name.
     */
    private lateinit var viewModel: WalletConnectionViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so callbacks can arrive while no view
        // exists; the posted handlers below check that the fragment is added and has a view before redrawing.
        WalletConnectClient.getInstance().addWalletDelegate(this)

        val context = requireContext()
        val networkClient = OkHttpRespository(requireContext()).run {
            DataRespository(this)
        }
        val respository = HttpWalletRespository(context, networkClient)

        val factory = WalletConnectionViewModel.createFactory(requireActivity().application,respository)
        // The factory passes the application and an HTTP-backed wallet repository into the view
        // model.
        viewModel = ViewModelProvider(this,factory).get(WalletConnectionViewModel::class.java)

        // The observer is tied to the fragment's own lifecycle rather than the view's, so it can
        // fire while no view exists.
        subscribeUi()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WalletConnectionBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first render uses whatever chainList holds now; a later chainList change redraws
        // through subscribeUi.
        viewModel.refresh()
        renderSessionList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the shared client stops holding and calling
        // this fragment.
        WalletConnectClient.getInstance().removeWalletDelegate(this)
    }

    private fun renderSessionList() {
        binding.connectionsContainer.run {
            // Every redraw starts empty, so repeated calls never duplicate rows.
            removeAllViews()
            val activeSessions = WalletConnectClient.getInstance().getActiveSessions()
            activeSessions.forEach {
                // A divider goes in only when the container already has a child, so three sessions
                // give row, divider, row, divider, row.
                if (binding.connectionsContainer.childCount > 0) {
                    val divider = View(requireContext()).apply {
                        setBackgroundColor(Color.parseColor("#ECECEC"))
                    }
                    // Converts 1dp to pixels; at a display density of 3.0 that is 3 px, and the
                    // 18dp margins below become 54 px.
                    val height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1F,
                        this@ConnectionFragment.resources.displayMetrics
                    ).toInt()
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height).apply {
                        val marginDp = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            18F,
                            this@ConnectionFragment.resources.displayMetrics
                        ).toInt()
                        rightMargin = marginDp
                        leftMargin = marginDp
                    }
                    addView(divider, layoutParams)
                }
                val connectionView =
                    layoutInflater.inflate(R.layout.listitem_wc_connection, this, false).apply {
                        val titleView = findViewById<TextView>(R.id.tv_name)
                        val logoView = findViewById<ImageView>(R.id.network_logo)
                        val networkView = findViewById<TextView>(R.id.network_name)
                        titleView.text = it.metaData?.name ?: ""

                        // chain ids look like "namespace:reference"; the numeric reference is the chain id
                        val chainId = it.namespaces.values.firstOrNull()?.chains?.firstOrNull()
                            ?.split(":")?.getOrNull(1)?.toLongOrNull()
                        // The inner it is the chain entry and shadows the session. For "eip155:56"
                        // the lookup uses 56; when nothing matches, the logo stays as inflated and
                        // the network label is empty.
                        val chainInfo = viewModel.chainList.value?.firstOrNull { it.chainId == chainId }
                        chainInfo?.logo?.let {
                            Glide.with(this@ConnectionFragment)
                                .asBitmap()
                                .load(Uri.parse(it))
                                .transform(
                                    CenterCrop(),
                                    CircleCrop()
                                )
                                .into(logoView)
                        }
                        networkView.text = chainInfo?.network?:""  // chain name


                        // onClick reads this topic back to know which session was tapped.
                        tag =it.topic

                        setOnClickListener(this@ConnectionFragment)
                    }
                addView(connectionView)
            }

            // The empty view replaces the container only when there are no sessions at all.
            if (activeSessions.isEmpty()) {
                binding.connectionsContainer.visibility = View.GONE
                binding.empty.visibility = View.VISIBLE
            } else {
                binding.connectionsContainer.visibility = View.VISIBLE
                binding.empty.visibility = View.GONE
            }
        }
    }
    private fun subscribeUi() {
        val chainList = viewModel.chainList
        // The lambda given to ChainListObserver redraws the list from the latest chainList.
        chainList.observe(this,ChainListObserver(){
            renderSessionList()
        })
    }

    /**
     * A tag that is not a String, or a parent that does not implement SessionSelectionListener,
     * makes the click do nothing.
     */
    override fun onClick(v: View) {
        (v.tag as? String)?.let {
            (parentFragment as? SessionSelectionListener)?.showConnectedFragment(it)
        }
    }
    override fun onSessionProposal(sessionProposal: Wallet.Model.SessionProposal) {

    }

    override fun onSessionRequest(sessionRequest: Wallet.Model.SessionRequest) {

    }
    override fun onAuthRequest(authRequest: Wallet.Model.AuthRequest) {

    }
    override fun onSessionDelete(sessionDelete: Wallet.Model.SessionDelete) {
        //post 到主线程去处理
        Handler(Looper.getMainLooper()).post {
            //刷新session list
            if (isAdded && view != null) {
                renderSessionList()
            }
        }

    }
    /**
     * Redrawing after a settled session lets a newly approved connection show up in the list.
     */
    override fun onSessionSettleResponse(settleSessionResponse: Wallet.Model.SettledSessionResponse) {
    //post 到主线程去处理
    Handler(Looper.getMainLooper()).post {
        //刷新session list
        if (isAdded && view != null) {
            renderSessionList()
        }
    }
}
    override fun onConnectionStateChange(state: Wallet.Model.ConnectionState) {

    }

    override fun onError(error: Wallet.Model.Error) {

    }

    override fun onSessionUpdateResponse(sessionUpdateResponse: Wallet.Model.SessionUpdateResponse) {

    }

}
