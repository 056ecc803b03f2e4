/*
 * Shows a WalletConnect session request for one session id and sends the wallet's answer back
 * through WalletConnectClient. onCreate looks up the pending request and asks the view model for a
 * risk check on the dapp URL and chain. Only when riskStatus emits a non-null value does it pick a
 * flow by the request method. Transaction sends and personal_sign messages open a confirm dialog.
 * Confirming starts a transparent web page for a result, and onActivityResult approves or rejects
 * the request from that result, with pendingRequest linking the two steps until an answer is sent.
 */
package pro.xworld.app.ui.wc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.taltalor.app.entity.walletconnect.SignType
import com.taltalor.app.ui.SignMessageDialog
import com.taltalor.app.ui.SignTransactionDialog
import com.taltalor.app.ui.SignTranscationData
import com.taltalor.app.web3.entity.Web3Transaction
import com.taltalor.token.entity.EthereumMessage
import com.google.gson.Gson
import com.walletconnect.web3.wallet.client.Wallet.Model.SessionRequest
import java.math.BigInteger
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.bean.ChainInfo
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpWalletRespository
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.UrlUtils2

class NotifySessionRequestActivity : BaseActivity() {

    /**
     * Request awaiting an answer. It is set when a dialog is shown, read in onActivityResult, and
     * set to null after approval or rejection.
     */
    private var pendingRequest: SessionRequest? = null

    /**
     * These request codes go to startActivityForResult so that onActivityResult can tell the
     * transaction page's result from the message page's result.
     */
    private val transactionRequestCode = 40
    private val signRequestCode = 41

    private lateinit var viewModel: NotifySessionRequestViewModel

    companion object IntentLauncher {
        /**
         * onCreate reads the "session_id" extra; without it the activity closes at once.
         */
        fun createIntent(context: Context, sessionId: String): Intent {
            val intent = Intent(context, NotifySessionRequestActivity::class.java)
            intent.putExtra("session_id", sessionId)

            return intent
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // On RESULT_OK, a non-blank "hash" extra approves the request with that hash. A
            // missing or blank hash rejects it with the "error" extra, or with an empty string
            // when that extra is absent. Any other result code rejects it as a user rejection. In
            // every case the pending request is cleared and the screen closes.
            transactionRequestCode -> {
                val request = this.pendingRequest
                if (resultCode == Activity.RESULT_OK) {
                    val hash = data?.getStringExtra("hash")
                    val error = data?.getStringExtra("error") ?: ""
                    if (request != null) {
                        if (hash != null && !hash.isBlank()) {
                            WalletConnectClient.getInstance()
                                    .approveSessionRequest(request, hash)
                        } else {
                            WalletConnectClient.getInstance()
                                    .rejectSessionRequest(request, error)
                        }
                    }
                } else if (request != null) {
                    // reject
                    WalletConnectClient.getInstance().rejectSessionRequest(request, "Rejected by the user")
                }

                this.pendingRequest = null
                finish()
            }
            // Same as the transaction case, except that a null hash rejects with an empty message
            // and a blank hash is still passed to approve.
            signRequestCode -> {
                val request = this.pendingRequest
                if (resultCode == Activity.RESULT_OK) {
                    val hash = data?.getStringExtra("hash")
                    if (request != null) {
                        if (hash != null) {
                            WalletConnectClient.getInstance()
                                    .approveSessionRequest(request, hash)
                        } else {
                            WalletConnectClient.getInstance()
                                    .rejectSessionRequest(request, "")
                        }
                    }
                } else {
                    if (request != null) {
                        // reject
                        WalletConnectClient.getInstance().rejectSessionRequest(request, "Rejected by the user")
                    }
                }
                this.pendingRequest = null
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.supportActionBar?.hide()

        val sessionId = this.intent.getStringExtra("session_id")
        if (sessionId == null) {
            finish()
            return
        }

        // A null result means no request is pending for this session, so there is nothing to show.
        val request = WalletConnectClient.getInstance().getPendingRequests(sessionId)
        if (request == null) {
            finish()
            return
        }

        val dataRespository = DataRespository(OkHttpRespository(this))
        val walletRepository = HttpWalletRespository(this, dataRespository)

        this.viewModel = ViewModelProvider(this, NotifySessionRequestViewModel
                .provideFactory(this.application, walletRepository))
                .get(NotifySessionRequestViewModel::class.java)

        // The observer is registered before refreshRisk is called, and null values are skipped. A
        // false return from handleSessionRequest means chainInfo was not loaded, and then the
        // screen closes.
        viewModel.riskStatus.observe(this) {
            it ?: return@observe
            this.dismissProgress()

            val succeed = handleSessionRequest(this, request)
            if (succeed.not()) {
                finish()
            }
        }

        // chain id has the form "namespace:reference"
        val splits = request.chainId?.split(":")
        // The reference after the colon is read as a number; for "eip155:1" the chain id is 1. A
        // null chain id, or one without a numeric reference, closes the screen before any dapp
        // info is loaded.
        val chainId = splits?.getOrNull(1)?.toLongOrNull()

        if (chainId == null) {
            finish()
            return
        }

        // A missing peer URL is sent as an empty string. The progress indicator stays up until
        // riskStatus emits.
        val dappUrl = request.peerMetaData?.url ?: ""
        viewModel.refreshRisk(dappUrl, chainId)
        this.showProgress(null, false)
    }

    /**
     * Forwards to the given activity's processRequest; launchSendTransaction, launchRejectRequest
     * and launchSignMessage forward in the same way.
     */
    private fun handleSessionRequest(ctx: NotifySessionRequestActivity,
                                     sessionRequest: SessionRequest) : Boolean {
        return ctx.processRequest(sessionRequest)
    }

    /**
     * Returns false only when the view model holds no chainInfo, and true on every other path,
     * including those that close the screen. Only eth_sendTransaction and personal_sign lead to a
     * confirm dialog; other methods close the screen.
     */
    private fun processRequest(sessionRequest: SessionRequest): Boolean {
        val method = sessionRequest.request.method
        val chainInfo = this.viewModel.chainInfo.value
        chainInfo ?: return false

        val signTx = "eth_signTransaction" == method
        val sendTx = "eth_sendTransaction" == method
        if (signTx || sendTx) {
            val type = if (signTx) SignType.SIGN_TX else SignType.SEND_TX
            val w3Tx = MethodParser.parseTransaction(sessionRequest.request.params, type)

            if (sendTx) {
                sendTransaction(chainInfo, w3Tx, sessionRequest)
            } else {
                finish()
            }
        } else if ("personal_sign" == method) {
            val message = MethodParser.parseSignMessage(sessionRequest.request.params)
            signMessage(message, sessionRequest)
        } else {
            finish()
        }

        return true
    }

    /**
     * Stores the request as pending before the dialog shows, so that a later result can be matched
     * to it. A riskStatus that is not yet set counts as true. Confirm opens the transaction page;
     * reject answers the request as a user rejection and closes the screen.
     */
    private fun sendTransaction(chain: ChainInfo, transaction: Web3Transaction, sessionRequest: SessionRequest) {
        this.pendingRequest = sessionRequest

        val riskStatus = this.viewModel.riskStatus.value ?: true
        val iconUrl = sessionRequest.peerMetaData?.icons?.firstOrNull().toString()
        val dappUrl = sessionRequest.peerMetaData?.url ?: ""
        val dialog = SignTransactionDialog(this,  transaction, dappUrl, null, iconUrl, riskStatus)

        dialog.confirmCallback {
                launchSendTransaction(this, chain, transaction, dappUrl) }
            .rejectCallback {
                launchRejectRequest(this, sessionRequest)
                finish()
            }
            .show()
    }

    private fun launchSendTransaction(ctx: NotifySessionRequestActivity,
                                      chainInfo: ChainInfo,
                                      tx: Web3Transaction,
                                      dappUrl: String) {
        ctx.openSendTransactionPage(chainInfo, tx, dappUrl)
    }

    private fun launchRejectRequest(ctx: NotifySessionRequestActivity,
                                    sessionRequest: SessionRequest) {
        ctx.rejectRequest(sessionRequest)
    }

    /**
     * Follows the same steps as sendTransaction, but confirming opens the message page instead.
     */
    private fun signMessage(message: EthereumMessage, sessionRequest: SessionRequest) {
        this.pendingRequest = sessionRequest

        val riskStatus = this.viewModel.riskStatus.value ?: true
        val iconUrl = sessionRequest.peerMetaData?.icons?.firstOrNull().toString()
        val dappUrl = sessionRequest.peerMetaData?.url ?: ""

        val dialog = SignMessageDialog(this, message, dappUrl, null, iconUrl, riskStatus)
        dialog.confirmCallback {
                launchSignMessage(this, message) }
            .rejectCallback {
                launchRejectRequest(this, sessionRequest)
                finish()
            }
            .show()
    }

    private fun launchSignMessage(ctx: NotifySessionRequestActivity, signMsg: EthereumMessage) {
        ctx.openSignMessagePage(signMsg)
    }

    /**
     * Sends the rejection and drops the pending request, so a later onActivityResult has nothing
     * to answer.
     */
    private fun rejectRequest(sessionRequest: SessionRequest) {
        WalletConnectClient.getInstance().rejectSessionRequest(
                sessionRequest,
                "Rejected by the user")

        this.pendingRequest = null
    }

    /**
     * The message text is base64-encoded and passed as the "signData" query parameter of the
     * "wallet/dapp" page, and its result arrives under signRequestCode. If no intent can be built,
     * no page opens.
     */
    private fun openSignMessagePage(signMsg: EthereumMessage) {
        val base64SignMsg = AppUtils.base64Encode(signMsg.message)

        val host = "wallet/dapp"
        val url = ClickWebPageHandler.toFullUrl(host)

        val signMsgUrl = UrlUtils2.appendQueryParam(url, "signData", base64SignMsg)
        val intent =  ClickWebPageHandler.createTransparentWebViewIntent(this, signMsgUrl)
        intent ?: return
        startActivityForResult(intent, this.signRequestCode)
    }

    private fun openSendTransactionPage(chainInfo: ChainInfo,
                                        transaction: Web3Transaction,
                                        dappUrl: String) {
        val from = transaction.sender.toString()
        val to = transaction.transactionDestination?.toString()
        val nonce = transaction.nonce
        val gasPrice = transaction.gasPrice
        // A zero gas value falls back to gasLimit. For example, gas 0 with gasLimit 21000 gives
        // 21000, while gas 50000 is used as is.
        val gasLimit = if (BigInteger.ZERO == transaction.gas) transaction.gasLimit else transaction.gas
        val amount = transaction.value
        // A missing chain id is sent as 0.
        val chainId = chainInfo.chainId ?: 0L
        val data = transaction.payload

        val data0 = SignTranscationData(from,
            to,
            nonce,
            gasPrice,
            gasLimit,
            amount,
            chainId,
            data,
            dappUrl,
            chainInfo.tractId,
            chainInfo.uri)
        // The fields are serialized to JSON with Gson and then base64-encoded into the "data"
        // query parameter of the same "wallet/dapp" page. The parameter name is what separates
        // this page from the message page.
        val jsonData = Gson().toJson(data0)
        val base64SignData = AppUtils.base64Encode(jsonData)

        val host = "wallet/dapp"
        val url = ClickWebPageHandler.toFullUrl(host)

        val signDataUrl = UrlUtils2.appendQueryParam(url, "data", base64SignData)
        val intent =  ClickWebPageHandler.createTransparentWebViewIntent(this, signDataUrl)
        intent ?: return
        startActivityForResult(intent, this.transactionRequestCode)
    }

    /**
     * Back presses are ignored, so the screen closes only through the dialog or the web page's
     * result.
     */
    override fun onBackPressed() {
        // do nothing
    }

    override fun isImmersiveEnabled(): Boolean {
        return false
    }
}
