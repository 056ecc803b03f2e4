// The app's dapp browser (com.taltalor, beside its screens in com.taltalor.app.ui): the WebView that hosts a dapp page and its wallet provider script.
package com.taltalor.app.web3

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.taltalor.app.entity.TransactionReturn
import com.taltalor.app.entity.walletconnect.SignType
import com.taltalor.app.walletconnect.entity.WCEthereumTransaction
import com.taltalor.app.web3.entity.Address
import com.taltalor.app.web3.entity.WalletAddEthereumChainObject
import com.taltalor.app.web3.entity.Web3Call
import com.taltalor.app.web3.entity.Web3Transaction
import com.taltalor.token.entity.EthereumMessage
import com.taltalor.token.entity.SignMessageType
import com.xworld.free.welfare.game.app.io.R
import org.json.JSONObject

/**
 * WebView for dapps: injects the wallet provider script (raw/taltalor_min) and its settings
 * (raw/init, where __ADDRESS__, __RPC_URL__ and __CHAIN_ID__ are filled in) when a page starts,
 * takes the provider's requests through the "taltalor" JavaScript object, and answers each one
 * through window.__taltalorCallback(id, error, result).
 */
@SuppressLint("SetJavaScriptEnabled")
class Web3View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    fun interface OnSignTransactionListener {
        fun onSignTransaction(transaction: Web3Transaction, url: String)
    }

    fun interface OnSignMessageListener {
        fun onSignMessage(message: EthereumMessage)
    }

    fun interface OnSignPersonalMessageListener {
        fun onSignPersonalMessage(message: EthereumMessage)
    }

    fun interface OnEthCallListener {
        fun onEthCall(call: Web3Call)
    }

    private var chainId = 0L
    private var rpcUrl = ""
    private var walletAddress: Address? = null
    private var walletActionListener: OnWalletActionListener? = null
    private var signTransactionListener: OnSignTransactionListener? = null
    private var signMessageListener: OnSignMessageListener? = null
    private var signPersonalMessageListener: OnSignPersonalMessageListener? = null
    private var ethCallListener: OnEthCallListener? = null
    private val gson = Gson()

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(Bridge(), "taltalor")
        super.setWebViewClient(InjectingClient(null))
    }

    fun setChainId(chainId: Long) {
        this.chainId = chainId
    }

    fun setRpcUrl(rpcUrl: String) {
        this.rpcUrl = rpcUrl
    }

    fun setWalletAddress(address: Address) {
        walletAddress = address
    }

    fun setOnWalletActionListener(listener: OnWalletActionListener?) {
        walletActionListener = listener
    }

    fun setOnSignTransactionListener(listener: OnSignTransactionListener?) {
        signTransactionListener = listener
    }

    fun setOnSignMessageListener(listener: OnSignMessageListener?) {
        signMessageListener = listener
    }

    fun setOnSignPersonalMessageListener(listener: OnSignPersonalMessageListener?) {
        signPersonalMessageListener = listener
    }

    fun setOnEthCallListener(listener: OnEthCallListener?) {
        ethCallListener = listener
    }

    /** The host's client keeps getting page events; the scripts are injected before it hears of a start. */
    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(InjectingClient(client))
    }

    /** Drops the page so the next load starts a fresh provider with the current settings. */
    fun resetView() {
        loadUrl("about:blank")
    }

    fun onWalletActionSuccessful(callbackId: Long, resultJson: String) = callback(callbackId, null, resultJson)

    fun onSignTransactionSuccessful(txReturn: TransactionReturn) {
        val hash = txReturn.hash
        if (hash != null) {
            callback(txReturn.tx.leafPosition, null, JSONObject.quote(hash))
        } else {
            callback(txReturn.tx.leafPosition, txReturn.error?.message ?: "", null)
        }
    }

    fun onSignMessageSuccessful(message: EthereumMessage, signature: String) =
        callback(message.leafPosition, null, JSONObject.quote(signature))

    fun onSignCancel(callbackId: Long) = callback(callbackId, "User rejected the request", null)

    fun onCallFunctionSuccessful(callbackId: Long, result: String) = callback(callbackId, null, JSONObject.quote(result))

    fun onCallFunctionError(callbackId: Long, error: String?) = callback(callbackId, error ?: "", null)

    private fun callback(callbackId: Long, error: String?, resultJson: String?) {
        val errorJs = if (error == null) "null" else JSONObject.quote(error)
        val script = "window.__taltalorCallback && window.__taltalorCallback($callbackId, $errorJs, ${resultJson ?: "null"})"
        post { evaluateJavascript(script, null) }
    }

    private fun injectProvider(view: WebView) {
        val provider = readRaw(R.raw.taltalor_min)
        val init = readRaw(R.raw.init)
            .replace("__ADDRESS__", walletAddress?.value ?: "")
            .replace("__RPC_URL__", rpcUrl)
            .replace("__CHAIN_ID__", chainId.toString())
        view.evaluateJavascript(provider + "\n" + init, null)
    }

    private fun readRaw(id: Int): String =
        resources.openRawResource(id).bufferedReader().use { it.readText() }

    /** Requests from the page's provider; they arrive on a binder thread and are handled on the main one. */
    private inner class Bridge {
        @JavascriptInterface
        fun requestAccounts(callbackId: Long) {
            post { walletActionListener?.onRequestAccounts(callbackId) }
        }

        @JavascriptInterface
        fun walletSwitchEthereumChain(callbackId: Long, chainJson: String) {
            val chain = gson.fromJson(chainJson, WalletAddEthereumChainObject::class.java) ?: return
            post { walletActionListener?.onWalletSwitchEthereumChain(callbackId, chain) }
        }

        @JavascriptInterface
        fun signTransaction(callbackId: Long, txJson: String) {
            val tx = gson.fromJson(txJson, WCEthereumTransaction::class.java) ?: return
            post {
                signTransactionListener?.onSignTransaction(Web3Transaction(tx, callbackId, SignType.SEND_TX), url ?: "")
            }
        }

        @JavascriptInterface
        fun signMessage(callbackId: Long, data: String) {
            post { signMessageListener?.onSignMessage(EthereumMessage(data, url ?: "", callbackId, SignMessageType.SIGN_MESSAGE)) }
        }

        @JavascriptInterface
        fun signPersonalMessage(callbackId: Long, data: String) {
            post {
                signPersonalMessageListener?.onSignPersonalMessage(
                    EthereumMessage(data, url ?: "", callbackId, SignMessageType.SIGN_PERSONAL_MESSAGE))
            }
        }

        @JavascriptInterface
        fun signTypedMessage(callbackId: Long, data: String, messageChainId: Long) {
            post {
                signMessageListener?.onSignMessage(
                    EthereumMessage(data, url ?: "", callbackId, SignMessageType.SIGN_TYPED_DATA_V3, messageChainId))
            }
        }

        @JavascriptInterface
        fun ethCall(callbackId: Long, to: String, data: String, value: String?, gas: String?, block: String?) {
            val call = Web3Call(Address(to), data, value, gas, block ?: "latest", callbackId)
            post { ethCallListener?.onEthCall(call) }
        }
    }

    private inner class InjectingClient(private val host: WebViewClient?) : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            injectProvider(view)
            host?.onPageStarted(view, url, favicon)
        }

        override fun onPageCommitVisible(view: WebView, url: String?) {
            host?.onPageCommitVisible(view, url)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            host?.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            host?.onReceivedError(view, request, error)
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            @Suppress("DEPRECATION")
            host?.onReceivedError(view, errorCode, description, failingUrl)
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            @Suppress("DEPRECATION")
            return host?.shouldOverrideUrlLoading(view, url) ?: false
        }
    }
}
