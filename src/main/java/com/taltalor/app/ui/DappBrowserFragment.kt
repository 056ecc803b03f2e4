/*
 * A fragment that shows a dapp in a Web3View and passes its wallet requests, and WalletConnect
 * session requests, to a separate signing page opened with startActivityForResult. onCreate reads
 * the "url" argument and registers the fragment as a WalletConnect wallet delegate, onCreateView
 * inflates the web view, and onViewCreated wires its listeners and loads the page. Each incoming
 * request is stored in signTransaction, signMessage or sessionRequest, and the hosting
 * DappBrowserActivity is asked to confirm it. signConfirm then encodes the request into the
 * signing page URL, and onActivityResult answers the page and the peer before clearing those
 * fields. chainInfo, the chain used for the next signature, is set by switchChain, by
 * handleSignTransaction and by WalletConnect requests, while pageChainInfo is set only by
 * switchChain.
 */
package com.taltalor.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.taltalor.app.entity.TransactionReturn
import com.taltalor.app.entity.walletconnect.SignType
import com.taltalor.app.repository.TokenRepository
import com.taltalor.app.web3.OnWalletActionListener
import com.taltalor.app.web3.Web3View
import com.taltalor.app.web3.entity.Address
import com.taltalor.app.web3.entity.WalletAddEthereumChainObject
import com.taltalor.app.web3.entity.Web3Transaction
import com.taltalor.token.entity.EthereumMessage
import com.taltalor.token.entity.SignMessageType
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigInteger

import pro.xworld.app.net.bean.ChainInfo
import pro.xworld.app.ui.wc.MethodParser
import pro.xworld.app.ui.wc.WalletConnectClient
import pro.xworld.app.ui.wc.WalletConnectDialogFragment
import pro.xworld.app.ui.wc.WalletConnectV2SessionItem
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.AppPreferences
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.UrlUtils2

import ui.binding.DappWebviewBinding

/**
 * Acts as the DappBrowser the host activity drives, and as the WalletConnect delegate that
 * receives peer requests while the fragment exists.
 */
class DappBrowserFragment : Fragment(), DappBrowser,
    Web3Wallet.WalletDelegate {

    /**
     * Stays 0 until switchChain supplies a non-null chain id, and is what setupWeb3 gives the web
     * view and what typed-data messages are checked against.
     */
    private var chainId: Long = 0L
    /**
     * Set in onCreate from the argument newInstance stores, and reloaded by resetDappBrowser, so a
     * chain switch returns to this first URL rather than the current page.
     */
    private lateinit var url: String
    private var icon: Bitmap? = null
    /**
     * Can be replaced by a WalletConnect request's chain, so handleSignTransaction copies
     * pageChainInfo back into it before an in-page transaction is signed.
     */
    private var chainInfo: ChainInfo? = null
    /**
     * Changed only by switchChain, and read on every eth_call to choose the RPC endpoint.
     */
    private var pageChainInfo: ChainInfo? = null

    private lateinit var binding: DappWebviewBinding
    internal var webview: Web3View?= null

    /**
     * Request codes that onActivityResult uses to tell a transaction result from a message result.
     */
    private val RQ_SIGN_TRANSACTION = 40
    private val RQ_SIGN_MESSAGE = 41

    /**
     * Read from preferences in setupWeb3, and empty when no wallet address is stored.
     */
    private var address: String = ""
    /**
     * Pending request state, each set when a request is forwarded for confirmation and cleared in
     * onActivityResult once it has been answered.
     */
    private var signMessage: EthereumMessage? = null
    /**
     * Non-null only while a WalletConnect peer request waits, so onActivityResult also answers the
     * peer.
     */
    private var sessionRequest: Wallet.Model.SessionRequest? = null
    private var signTransaction: Web3Transaction? = null

    /**
     * Opens any download URL in an external app with ACTION_VIEW, ignores it once the fragment is
     * detached, and drops any exception from starting the activity.
     */
    private val mDownloadListener: DownloadListener =
        DownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            println("onDownloadStart: $url")
            if (isDetached) return@DownloadListener
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (_: java.lang.Exception) {
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DappWebviewBinding.inflate(inflater)
        webview = binding.webview
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The download listener and setupWeb3 both need the web view that onCreateView assigned.
        webview?.setDownloadListener(mDownloadListener)
        setupWeb3()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no "url" argument this returns before the fragment registers as a delegate, and url
        // stays uninitialized.
        url = arguments?.getString("url", null)?:return
        // Paired with the removal in onDestroy, so the onSession callbacks below reach this
        // fragment only between those two calls.
        WalletConnectClient.getInstance().addWalletDelegate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        WalletConnectClient.getInstance().removeWalletDelegate(this)
    }

    override fun canGoBack(): Boolean {
        return webview?.canGoBack() ?: false
    }

    override fun canGoForward(): Boolean {
        return webview?.canGoForward() ?: false
    }

    override fun getChain(): ChainInfo? {
        return chainInfo
    }

    override fun signReject(transaction: Web3Transaction, dappUrl: String) {
        // Tells the page the signing was refused, using the transaction's leafPosition as the
        // callback handle.
        webview?.onSignCancel(transaction.leafPosition)
    }

    override fun switchChain(chainInfo: ChainInfo) {
        // Computed before the field is overwritten, so chain 1 switched to 56 gives true and
        // reloads the page, while 1 to 1 only replaces the stored objects.
        val chainIdChange = chainInfo.chainId != this.chainInfo?.chainId
        this.chainInfo = chainInfo
        this.pageChainInfo = chainInfo
        // A null chain id leaves the previous numeric chainId in place.
        chainInfo.chainId?.let {  this.chainId = it}
        if (chainIdChange) {
            val rpcUrl = chainInfo.uri?:""
            webview?.setChainId(chainId)
            webview?.setRpcUrl(rpcUrl)
            resetDappBrowser()
        }
    }

    override fun signConfirm(transaction: Web3Transaction, dappUrl: String) {
        // Collects the transaction and chain fields that the signing page receives. gasLimit is
        // taken from transaction.gasLimit when transaction.gas is zero and from gas otherwise, and
        // chainId is 0 when no chain is known.
        val data = SignTranscationData(
            address = address,
            to = transaction.transactionDestination?.toString(),
            nonce = transaction.nonce,
            gasPrice = transaction.gasPrice,
            gasLimit = if (BigInteger.ZERO == transaction.gas) transaction.gasLimit else transaction.gas,
            value = transaction.value,
            chainId = chainInfo?.chainId?:0,
            payload = transaction.payload,
            appName = dappUrl,
            nodeId = chainInfo?.tractId,
            rpc = chainInfo?.uri
        )
        // The JSON is base64 encoded and passed as the "data" query parameter of the wallet/dapp
        // page.
        val json = Gson().toJson(data)
        val targetUrl = ClickWebPageHandler.toFullUrl("wallet/dapp")
        val url = UrlUtils2.appendQueryParam(
            targetUrl,
            "data",
            AppUtils.base64Encode(json)
        )
        // When no intent can be built nothing launches, and the stored request stays pending with
        // no answer to the page.
        val intent = ClickWebPageHandler.buildIntent(requireContext(), url)?:return
        startActivityForResult(intent, RQ_SIGN_TRANSACTION)
    }

    override fun signReject(message: EthereumMessage, dappUrl: String) {
        webview?.onSignCancel(message.leafPosition)
    }

    override fun signConfirm(message: EthereumMessage, dappUrl: String) {
        val targetUrl = ClickWebPageHandler.toFullUrl("wallet/dapp")
        // Only the raw message text is sent, as "signData". The page gets no address or chain
        // here.
        val url = UrlUtils2.appendQueryParam(
            targetUrl,
            "signData",
            AppUtils.base64Encode(message.message)
        )
        val intent = ClickWebPageHandler.buildIntent(requireContext(), url)?:return
        startActivityForResult(intent, RQ_SIGN_MESSAGE)
    }

    override fun getIcon(): Bitmap? {
        return icon
    }

    override fun getUrl(): String {
        // Prefers the web view's current address and falls back to the launch URL.
        return webview?.url ?: url
    }

    override fun goBack() {
        webview?.goBack()
    }

    override fun goForward() {
        webview?.goForward()
    }

    override fun reload() {
        webview?.reload()
    }

    private fun setupWeb3() {
        address = AppPreferences.getNormalInstance().getString(AppPreferences.WALLET_ADDRESS, "")

        val rpcUrl = chainInfo?.uri?:""
        webview?.setChainId(chainId)
        webview?.setRpcUrl(rpcUrl)
        // The web view gets a wallet address only when one is stored.
        if (!address.isNullOrBlank()) {
            webview?.setWalletAddress(Address(address))
        }
        // Progress is forwarded only when the host activity is a DappBrowserActivity, and the
        // favicon is kept for getIcon.
        webview?.setWebChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    (activity as? DappBrowserActivity)?.onProgressChanged(this@DappBrowserFragment, newProgress)
                }

                override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                    super.onReceivedIcon(view, icon)
                    this@DappBrowserFragment.icon = icon
                }
            }
        )

        webview?.setWebViewClient(object : WebViewClient() {
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                (activity as? DappBrowserActivity)?.onPageCommitVisible(this@DappBrowserFragment, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                (activity as? DappBrowserActivity)?.onPageFinished(this@DappBrowserFragment, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                (activity as? DappBrowserActivity)?.onPageStarted(this@DappBrowserFragment, url, favicon)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                (activity as? DappBrowserActivity)?.onReceivedError(this@DappBrowserFragment)
            }

            @Deprecated("")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                println("shouldOverrideUrlLoading: $url")
                // A WalletConnect v2 pairing URI, one that starts with "wc:" and contains "@2", is
                // handed to the client for pairing. Returning true stops the web view from loading
                // it. Pairing errors are only printed.
                if(url?.startsWith("wc:") == true && url.contains("@2")) {
                    WalletConnectClient.getInstance().pairWithUri(url) {
                        error -> println("pair error: $error")
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            // The deprecated overload reports errors to the activity the same way as the
            // request-based overload above.
            @Deprecated("")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                (activity as? DappBrowserActivity)?.onReceivedError(this@DappBrowserFragment)
            }
        })
        webview?.setOnWalletActionListener(object: OnWalletActionListener {
            override fun onRequestAccounts(callbackId: Long) {
                // Answers with a one-element JSON array, so an empty address yields [""].
                binding.webview.onWalletActionSuccessful(callbackId, "[\"$address\"]")
            }

            // Chain switching is left to the host activity, which is handed only this fragment.
            override fun onWalletSwitchEthereumChain(callbackId: Long, chainObj: WalletAddEthereumChainObject) {
                (activity as? DappBrowserActivity)?.onSwitchEthereumChain(this@DappBrowserFragment)
            }
        })

        webview?.setOnSignTransactionListener { transaction, url ->
            handleSignTransaction(transaction, url)
        }
        // Plain and personal message requests share one path, and the dapp URL is the page's
        // current URL, or empty when it has none.
        webview?.setOnSignMessageListener { message ->
            handleSignMessage(message, webview?.url?:"")
        }
        webview?.setOnSignPersonalMessageListener { message ->
            handleSignMessage(message, webview?.url?:"")
        }

        // The call runs on the io scheduler, and its result or error returns on the main thread to
        // the page, keyed by the call's leafPosition.
        webview?.setOnEthCallListener { call ->
            Single.fromCallable {
                // The RPC URL of the page's current chain is read on each call, so a chain switch
                // takes effect.
                val web3j = TokenRepository.getWeb3jService(pageChainInfo?.uri?:"")
                web3j.ethCall(address, call.to.toString(), call.value, call.gasLimit, call.payload, call.blockParam)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    webview?.onCallFunctionSuccessful(call.leafPosition, result)
                }) { error ->
                    webview?.onCallFunctionError(call.leafPosition, error.message)
                }.isDisposed
        }

        webview?.loadUrl(url)
        webview?.let { JSHookAop.loadUrl(it, url) }
    }

    private fun handleSignMessage(message: EthereumMessage, dappUrl: String) {
        // A typed-data v3 request for another chain is refused at once. For example, a message
        // with chainId 56 while the fragment is on chain 1 is cancelled, and any other message is
        // stored and shown for confirmation.
        if ((message.messageType == SignMessageType.SIGN_TYPED_DATA_V3) && (message.chainId != chainId)) {
            webview?.onSignCancel(message.callbackId)
        } else {
            signMessage = message
            (activity as? DappBrowserActivity)?.onSignPersonalMessage(this, message, dappUrl)
        }
    }

    private fun handleSignTransaction(transaction: Web3Transaction, dappUrl: String) {
        // Stored for onActivityResult, and the chain is reset to the page's chain because a
        // WalletConnect request may have changed chainInfo.
        signTransaction = transaction
        chainInfo = pageChainInfo
        (activity as? DappBrowserActivity)?.onSignTransaction(this, transaction, dappUrl)
    }

    override fun onSessionProposal(sessionProposal: Wallet.Model.SessionProposal) {
        // Triggered when a Wallet receives the session proposal sent by a Dapp
        Handler(Looper.getMainLooper()).post {
            val v2SessionItem = WalletConnectV2SessionItem.from(sessionProposal)
            WalletConnectDialogFragment.newInstance(v2SessionItem)
                .show(childFragmentManager, "wc_connect_dialog")
        }
    }
    override fun onSessionRequest(sessionRequest: Wallet.Model.SessionRequest) {
        // Triggered when the Dapp makes a request
        val method = sessionRequest.request.method
        // A request with no chain id is dropped without any answer to the peer.
        val chainId = sessionRequest.chainId?:return
        // The chain id arrives as "namespace:reference"
        val cid: Long = chainId.split(":").getOrNull(1)?.toLongOrNull() ?: return
        val isSignTransaction = "eth_signTransaction" == method
        val isSendTransaction = "eth_sendTransaction" == method
        // The peer's URL serves as the app name, and is empty when the peer sent no metadata.
        val appName = sessionRequest.peerMetaData?.url?:""
        Handler(Looper.getMainLooper()).post {
            if (isSignTransaction || isSendTransaction) {
                val type = if (isSignTransaction) SignType.SIGN_TX else SignType.SEND_TX
                // MethodParser builds the transaction from the request params, with SignType
                // recording the method.
                val signTransaction = MethodParser.parseTransaction(sessionRequest.request.params, type)
                // Only eth_sendTransaction is stored and forwarded. An eth_signTransaction is
                // parsed but rejected.
                if (isSendTransaction) {
                    // The peer's chain becomes the signing chain, and the request is stored so
                    // onActivityResult can approve or reject it.
                    chainInfo = WalletConnectClient.getInstance().getChainInfo(cid)
                    this@DappBrowserFragment.sessionRequest = sessionRequest
                    (activity as? DappBrowserActivity)?.onSignTransaction(this@DappBrowserFragment, signTransaction, appName)
                } else {
                    WalletConnectClient.getInstance().rejectSessionRequest(sessionRequest, "Unsupported method")
                }
            } else if ("personal_sign" == method) {
                chainInfo = WalletConnectClient.getInstance().getChainInfo(cid)
                this@DappBrowserFragment.sessionRequest = sessionRequest
                val ethereumMessage = MethodParser.parseSignMessage(sessionRequest.request.params)
                (activity as? DappBrowserActivity)?.onSignPersonalMessage(this@DappBrowserFragment, ethereumMessage, appName)
            }
        }
    }
    override fun onSessionDelete(sessionDelete: Wallet.Model.SessionDelete) {
        // Triggered when the session is deleted by the peer
    }
    /**
     * These SDK callbacks take no action in this fragment.
     */
    override fun onSessionSettleResponse(settleSessionResponse: Wallet.Model.SettledSessionResponse) {

    }

    override fun onSessionUpdateResponse(sessionUpdateResponse: Wallet.Model.SessionUpdateResponse) {

    }

    override fun onConnectionStateChange(state: Wallet.Model.ConnectionState) {
        // Triggered whenever the connection state is changed

    }

    override fun onError(error: Wallet.Model.Error) {
        // Triggered whenever there is an issue inside the SDK
    }

    override fun onAuthRequest(authRequest: Wallet.Model.AuthRequest) {

    }

    /**
     * History is cleared first, so back navigation cannot return to pages loaded on the old chain.
     * Loading then stops, the view is reset, and the launch URL is loaded again.
     */
    private fun resetDappBrowser() {
        webview?.clearHistory()
        webview?.stopLoading()
        webview?.resetView()
        webview?.loadUrl(url)
        webview?.let { JSHookAop.loadUrl(it, url) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch answers the page and then any WalletConnect peer, and clears the pending
        // fields whatever the outcome.
        if (requestCode == RQ_SIGN_TRANSACTION) {
            if (resultCode == Activity.RESULT_OK) {
                // The signing page reports a hash on success or error text otherwise, and missing
                // error text becomes an empty string.
                val hash = data?.getStringExtra("hash")
                val msg = data?.getStringExtra("error")?:""
                // A non-blank hash gives a successful TransactionReturn. Otherwise the page
                // receives a TransactionReturn wrapping a Throwable with the error text.
                signTransaction?.let { transaction ->
                    if(!hash.isNullOrBlank()) {
                        webview?.onSignTransactionSuccessful(TransactionReturn(hash, transaction))
                    } else {
                        webview?.onSignTransactionSuccessful(TransactionReturn(Throwable(msg), transaction))
                    }
                }
                // The WalletConnect peer is answered after the page callback. A blank or missing
                // hash rejects the request with the error text, or with an empty string when there
                // is none.
                sessionRequest?.let { request ->
                    val wcClient = WalletConnectClient.getInstance()
                    if (!hash.isNullOrBlank()) {
                        wcClient.approveSessionRequest(request, hash)
                    } else {
                        wcClient.rejectSessionRequest(request, msg)
                    }
                }
            } else {
                // A result other than RESULT_OK, such as the user backing out, cancels the page
                // request and rejects any peer request.
                signTransaction?.let { transaction ->
                    webview?.onSignCancel(transaction.leafPosition)
                }
                sessionRequest?.let {
                       request -> WalletConnectClient.getInstance().rejectSessionRequest(request, "Rejected by the user")
                }
            }
            signTransaction = null
            sessionRequest = null
        } else if (requestCode == RQ_SIGN_MESSAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // Unlike the transaction branch, only a null hash counts as failure, so an empty
                // hash string is sent as a signature.
                val hash = data?.getStringExtra("hash")
                signMessage?.let { message ->
                    if( hash != null) {
                        webview?.onSignMessageSuccessful(message, hash)
                    } else {
                        webview?.onSignCancel(message.callbackId)
                    }
                }
                sessionRequest?.let { request ->
                    val wcClient = WalletConnectClient.getInstance()
                    if (hash != null) {
                        wcClient.approveSessionRequest(request, hash)
                    } else {
                        // A missing hash rejects the peer request with an empty reason.
                        wcClient
                            .rejectSessionRequest(request, "")
                    }
                }
            } else {
                signMessage?.let { message ->
                    webview?.onSignCancel(message.callbackId)
                }
                sessionRequest?.let {
                    request -> WalletConnectClient.getInstance().rejectSessionRequest(request, "Rejected by the user")
                }
            }
            signMessage = null
            sessionRequest = null
        }
    }

    companion object {
        /**
         * Stores the URL in the arguments so onCreate can read it and the fragment can be rebuilt
         * with it.
         */
        fun newInstance(url: String): DappBrowserFragment {
            return DappBrowserFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                }
            }
        }
    }
}
