/*
 * Wraps the WalletConnect Web3Wallet SDK as one shared client that a wallet UI uses to pair with
 * dapps, approve session proposals, answer JSON-RPC requests and disconnect sessions.
 * initWalletConnect has to run first. It initializes CoreClient, then Web3Wallet on top of it, and
 * registers this object as the SDK's single delegate. Every SDK callback is logged and passed on
 * to the listeners registered through addWalletDelegate. When a session request arrives and no
 * listener is registered, a system notification is posted instead. A map of ChainInfo keyed by
 * numeric chain id is kept alongside, and selected chain ids are turned into an eip155 namespace
 * when a proposal is approved.
 */
package pro.xworld.app.ui.wc

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.xworld.free.welfare.game.app.io.R
import com.walletconnect.android.Core
import com.walletconnect.android.CoreClient
import com.walletconnect.android.relay.ConnectionType
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import androidx.core.app.NotificationCompat
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.ChainInfo
import pro.xworld.app.notify.NotificationActivity

/**
 * Acts as the SDK's delegate and relays each callback, so screens can subscribe and unsubscribe
 * without registering with Web3Wallet themselves.
 */
class WalletConnectClient : Web3Wallet.WalletDelegate {

    /**
     * Set only in onSessionProposal; each new proposal overwrites the previous one, so
     * getPendingProposal returns the most recent.
     */
    private var pendingProposal: Wallet.Model.SessionProposal? = null
    /**
     * Listeners kept in registration order in a plain list: adding the same listener twice makes
     * it receive each callback twice, and remove drops one occurrence.
     */
    private val delegates = mutableListOf<Web3Wallet.WalletDelegate>()
    /**
     * Chain metadata keyed by numeric chain id; a later ChainInfo with the same id replaces the
     * earlier one.
     */
    private var _chainInfos = ConcurrentHashMap<Long, ChainInfo>()

    companion object {
        private var instance: WalletConnectClient? = null

        // Creates the shared client on the first call and returns that same object on every later
        // call.
        fun createInstance(): WalletConnectClient? {
            if (instance == null) {
                instance = WalletConnectClient()
            }
            return instance
        }

        @Synchronized
        fun getInstance(): WalletConnectClient {
            // The non-null assertion holds because createInstance assigns the field before
            // returning it.
            return createInstance()!!
        }
    }

    /**
     * Must be called before the SDK-backed methods below; errors from either initialization are
     * only printed and are not reported to the caller.
     */
    fun initWalletConnect(application: Application) {
        val projectId = "YOUR_PROJECT_ID"
        val relayUrl = "relay.walletconnect.com"
        val connectionType = ConnectionType.AUTOMATIC
        val appMetaData = Core.Model.AppMetaData(
            name = application.getString(R.string.app_name),
            description = "Wallet Description",
            url = "The ultimate Web3 Wallet to power your tokens.",
            icons = listOf("https://lh3.googleusercontent.com/LHgP8Qkr-S5TVJIW0sK-TyipbFcj6kL4yRnOYugPbfS5j4jzHsEOkg7vRwRWZj-IhAo"),
            redirect = "kotlin-wallet-wc:/request"
        )

        // CoreClient is initialized before Web3Wallet because the wallet params below pass
        // CoreClient in as its core; the relay address is built as a wss URL carrying the project
        // id as a query parameter.
        CoreClient.initialize(
            metaData = appMetaData,
            relayServerUrl = "wss://$relayUrl?projectId=${projectId}",
            connectionType = connectionType,
            application = application,
            onError = { error ->
                println("CoreClient initialize error: $error")
            }
        )

        // 创建钱包连接的配置对象
        val walletParams = Wallet.Params.Init(core = CoreClient)

        // 初始化Web3Wallet
        Web3Wallet.initialize(walletParams, {
            println("Web3Wallet initialize onSuccess")
        }) { error ->
            println("Web3Wallet initialize error: $error")
        }

        // 设置钱包代理
        Web3Wallet.setWalletDelegate(delegate = this)
    }

    /**
     * Starts pairing with a dapp from its pairing URI. The callback runs only on failure, with the
     * throwable's message, which may be null; success is only logged, and the proposal that
     * follows arrives through onSessionProposal.
     */
    fun pairWithUri(pairingUri: String, function: ((String?) -> Unit)?) {
        println("pairingUri: $pairingUri")
        val pairingParams = Core.Params.Pair(pairingUri)
        CoreClient.Pairing.pair(pairingParams, onSuccess = onSuccess@{ pair ->
            println("pair onSuccess: $pair")
        }, onError = onError@{ error ->
            error.throwable.printStackTrace()
            println("pair onError: $error")
            function?.invoke(error.throwable.message)
        })
    }


    /**
     * Pairs every element of the first list with every element of the second, in first-list order,
     * so two inputs by two inputs give four strings.
     */
    fun crossProduct(accounts: List<String>, chainIds: List<String>): List<String> {
        return accounts.flatMap { account ->
            chainIds.map { chainId ->
                formatAccount(account, chainId)
            }
        }
    }

    /**
     * buildNamespaces passes a chain string first and an address second, so the result reads
     * chain, colon, address.
     */
    fun formatAccount(account: String, chainId: String): String {
        return "$account:$chainId"
    }


    /**
     * If no namespaces can be built, onError receives an IllegalStateException and the SDK is not
     * called; otherwise the SDK's success or error is passed straight to the caller.
     */
    fun approveSession(
        sessionProposal: Wallet.Model.SessionProposal,
        selectedAccounts: List<String>, // 选中的地址列表
        chainIds: List<Long>, // 选中的所有链
        onSuccess: (Wallet.Params.SessionApprove) -> Unit,
        onError: (Wallet.Model.Error) -> Unit
    ) {

        val approvedNamespaces = buildNamespaces(sessionProposal, selectedAccounts, chainIds)
        if (approvedNamespaces.isEmpty()) {
            onError.invoke(Wallet.Model.Error(IllegalStateException("No supported namespaces for this proposal")))
            return
        }

        // The proposer public key and relay protocol are taken from the proposal itself, alongside
        // the namespaces built for it.
        val sessionApproveParam = Wallet.Params.SessionApprove(
            sessionProposal.proposerPublicKey,
            approvedNamespaces = approvedNamespaces,
            sessionProposal.relayProtocol
        )

        Web3Wallet.approveSession(
            approveProposal = sessionApproveParam, {
                println("approveSession onSuccess")
                onSuccess.invoke(it)
            }, {
                it.throwable.printStackTrace()
                onError.invoke(it)
            }
        )
    }

    /**
     * Builds the single eip155 namespace this wallet offers and lets the SDK derive the approved
     * namespaces from it and the proposal.
     */
    fun buildNamespaces(
        sessionProposal: Wallet.Model.SessionProposal,
        selectedAccounts: List<String>,
        chainIds: List<Long>,

        ): Map<String, Wallet.Model.Namespace.Session> {
        val chainIdStrings = toChainIdStrings(chainIds)
        // Chain ids [1, 56] and addresses [0xA] give chains eip155:1 and eip155:56 and accounts
        // eip155:1:0xA and eip155:56:0xA, because the chain strings go in as crossProduct's first
        // argument.
        val accountsList = crossProduct(chainIdStrings, selectedAccounts)
        // An immutable one-entry map covering only eip155 chains, with the fixed method and event
        // lists below.
        val sessionMap = Collections.singletonMap(
            "eip155", Wallet.Model.Namespace.Session(
                chainIdStrings,
                accountsList,
                getSupportedMethods(),
                getSupportedEvents()
            )
        )
        println(sessionMap)

        // If the proposal's required chains or methods are not covered, generation throws and an
        // empty namespace map is returned instead, and approveSession reports it through onError.
        try {
            val generateApprovedNamespaces =
                Web3Wallet.generateApprovedNamespaces(
                    sessionProposal = sessionProposal,
                    supportedNamespaces = sessionMap
                )
            return generateApprovedNamespaces
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return HashMap()
    }

    /**
     * Signing and transaction methods advertised to dapps for every selected chain.
     */
    fun getSupportedMethods(): List<String> {
        return listOf(
            "personal_sign",
            "eth_sendTransaction",
            "eth_signTransaction"
        )
    }

    /**
     * Events advertised alongside those methods in the eip155 namespace.
     */
    fun getSupportedEvents(): List<String> {
        return listOf(
            "chainChanged",
            "accountsChanged",
            "connect",
            "session_event",
            "display_uri",
            "disconnect"
        )
    }

    /**
     * Answers a dapp's request with the given result. It reuses the request id and session topic
     * so the response matches that request, and the outcome is only logged.
     */
    fun approveSessionRequest(sessionRequest: Wallet.Model.SessionRequest, result: String) {
        // 构建响应对象
        val jsonRPCResult = Wallet.Model.JsonRpcResponse.JsonRpcResult(sessionRequest.request.id, result)
        val sessionRequestResponse = Wallet.Params.SessionRequestResponse(sessionRequest.topic, jsonResponse = jsonRPCResult)

        // 通过Web3Wallet API响应会话请求
        Web3Wallet.respondSessionRequest(
            response = sessionRequestResponse,
            onSuccess = { srr ->
                println("approve SessionRequest onSuccess: $srr")
            },
            onError = { error ->
                println("approve SessionRequest onError: ${error.throwable.message}")
            }
        )
    }


    fun rejectSessionRequest(sessionRequest: Wallet.Model.SessionRequest, failMessage: String) {
        // 构建响应对象
        val jsonRPCErrorResult = Wallet.Model.JsonRpcResponse.JsonRpcError(sessionRequest.request.id, 0, failMessage)
        val sessionRequestResponse = Wallet.Params.SessionRequestResponse(sessionRequest.topic, jsonResponse = jsonRPCErrorResult)

        // 通过Web3Wallet API响应会话请求
        Web3Wallet.respondSessionRequest(
            response = sessionRequestResponse,
            onSuccess = { srr ->
                println("reject SessionRequest onSuccess: $srr")
            },
            onError = { error ->
                println("reject SessionRequest onError: ${error.throwable.message}")
            }
        )
    }






    /************** ChainInfo start **************/
    fun addChainInfo(chainInfo: ChainInfo) {
        // Entries whose chainId is null are skipped.
        chainInfo.chainId?.toLong()?.let {
            _chainInfos.put(it, chainInfo)
        }
    }

    fun getChainInfo(chainId: Long): ChainInfo? {
        return _chainInfos.get(chainId)
    }

    fun getChainInfos(): List<ChainInfo> {
        // Returns a new list of the current values in no particular order, so callers can iterate
        // it while entries are still being added.
        return _chainInfos.values.toList()
    }
    /************** ChainInfo end **************/




    fun getActiveSessions(): List<Wallet.Model.Session> {
        // Any IllegalStateException from the SDK yields an empty list, which then makes
        // findSession return null for every topic.
        return try {
            Web3Wallet.getListOfActiveSessions()
        } catch (e: IllegalStateException) {
            emptyList()
        }
    }

    fun findSession(topic: String): Wallet.Model.Session? {
        return getActiveSessions().find { it.topic == topic }
    }

    fun getPendingProposal(): Wallet.Model.SessionProposal? {
        return pendingProposal
    }

    fun getPendingRequests(topic: String): Wallet.Model.SessionRequest? {
        // Only the first pending request for the topic is returned, or null when there is none.
        return Web3Wallet.getPendingListOfSessionRequests(topic).firstOrNull()
    }

    fun addWalletDelegate(delegate: Web3Wallet.WalletDelegate) {
        delegates.add(delegate)
    }

    fun removeWalletDelegate(delegate: Web3Wallet.WalletDelegate) {
        delegates.remove(delegate)
    }

    /**
     * Prefixes each id with the eip155 namespace and keeps the order, so [1, 137] becomes eip155:1
     * and eip155:137.
     */
    fun toChainIdStrings(chainIds: List<Long>): List<String> {
        val result = ArrayList<String>(chainIds.size)
        chainIds.forEach {
            result.add("eip155:$it")
        }
        return result
    }

    /**
     * Each override below logs the event and forwards it to every registered listener in
     * registration order.
     */
    override fun onAuthRequest(authRequest: Wallet.Model.AuthRequest) {
        println("onAuthRequest: $authRequest")
        delegates.forEach { it.onAuthRequest(authRequest) }
    }

    override fun onConnectionStateChange(state: Wallet.Model.ConnectionState) {
        println("onConnectionStateChange: $state")
        delegates.forEach { it.onConnectionStateChange(state) }
    }

    override fun onError(error: Wallet.Model.Error) {
        println("onError: $error")
        delegates.forEach { it.onError(error) }
    }

    override fun onSessionDelete(sessionDelete: Wallet.Model.SessionDelete) {
        println("onSessionDelete: $sessionDelete")
        delegates.forEach { it.onSessionDelete(sessionDelete) }
    }

    override fun onSessionProposal(sessionProposal: Wallet.Model.SessionProposal) {
        println("onSessionProposal: $sessionProposal")
        var pendingProposal = sessionProposal
        // Stored before forwarding, so getPendingProposal already returns this proposal while
        // listeners handle the callback.
        this.pendingProposal = pendingProposal
        delegates.forEach { it.onSessionProposal(sessionProposal) }
    }

    override fun onSessionRequest(sessionRequest: Wallet.Model.SessionRequest) {
        println("onSessionRequest: $sessionRequest")
        delegates.forEach { it.onSessionRequest(sessionRequest) }

        // Checked after forwarding: with no listener registered, a notification carrying the
        // session topic is posted so the request still reaches the user.
        if (delegates.isEmpty()) {
            showRequestNotification(sessionRequest.topic)
        }

    }

    override fun onSessionSettleResponse(settleSessionResponse: Wallet.Model.SettledSessionResponse) {
        println("onSessionSettleResponse: $settleSessionResponse")
        delegates.forEach { it.onSessionSettleResponse(settleSessionResponse) }
    }

    override fun onSessionUpdateResponse(sessionUpdateResponse: Wallet.Model.SessionUpdateResponse) {
        println("onSessionUpdateResponse: $sessionUpdateResponse")
        delegates.forEach { it.onSessionUpdateResponse(sessionUpdateResponse) }
    }




    /**
     * On success it calls the caller's callback and then this client's own onSessionDelete, so
     * every listener learns of the deletion as if the SDK had reported it; failures go only to
     * onError.
     */
    fun disconnectSession(
        sessionId: String,
        onSuccess: (Wallet.Params.SessionDisconnect) -> Unit,
        onError: (Wallet.Model.Error) -> Unit
    ) {

        val disconnectParams = Wallet.Params.SessionDisconnect(
            sessionId
        )

        Web3Wallet.disconnectSession(
            disconnectParams, {
                println("disconnect onSuccess: $it")
                onSuccess.invoke(it)
                onSessionDelete(
                    Wallet.Model.SessionDelete.Success(
                        sessionId,
                        "disconnect by uer."
                    )
                )
            }, {
                println("disconnect onError: ${it.throwable.message}")
                onError.invoke(it)
            }
        )
    }




    /**
     * Posts a high-priority notification that opens NotificationActivity for the given session
     * topic.
     */
    fun showRequestNotification(sessionTopic: String) {
        val context = WorldApplication.getInstance().applicationContext
        //消息ID
        val noticeId = System.currentTimeMillis().toInt()
        val notificationIntent = NotificationActivity.newIntentWithSessionId(context, noticeId, sessionTopic)
        notificationIntent.putExtra("notic_id",noticeId)
        // Read from the clock again as the PendingIntent request code, so this intent is distinct
        // from those of earlier notifications.
        val reqCodeNew = System.currentTimeMillis().toInt()
        val pendingIntent: PendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PushAutoTrackHelper.hookIntentGetActivity(context, reqCodeNew, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
                val activity = PendingIntent.getActivity(context, reqCodeNew, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
                PushAutoTrackHelper.hookPendingIntentGetActivity(activity, context, reqCodeNew, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
                activity
            } else {
                PushAutoTrackHelper.hookIntentGetActivity(context, reqCodeNew, notificationIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                val activity = PendingIntent.getActivity(
                    context,
                    reqCodeNew,
                    notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
                PushAutoTrackHelper.hookPendingIntentGetActivity(activity, context, reqCodeNew, notificationIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
                activity
            }
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val title = context.resources.getString(com.xworld.free.welfare.game.app.io.R.string.wc_notify_request_title)
        val text = context.resources.getString(com.xworld.free.welfare.game.app.io.R.string.wc_notify_request_text)

        // 构建通知
        val notificationBuilder = NotificationCompat.Builder(context)
                .setColor(Color.parseColor("#FF1C58CD"))
                .setSmallIcon(com.xworld.free.welfare.game.app.io.R.mipmap.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setDefaults(0)
                .setWhen(System.currentTimeMillis())
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 8.0以上系统需要提供 channelId
        val sdkVersion = Build.VERSION.SDK_INT
        // From Android 8 a notification needs a channel, so the channel is created before notify;
        // creating an existing channel again only updates its name and description.
        if (sdkVersion >= Build.VERSION_CODES.O) {
            val channelId = context.getString(com.xworld.free.welfare.game.app.io.R.string.default_notification_channel_id)
            val channelName = context.getString(com.xworld.free.welfare.game.app.io.R.string.default_notification_channel_name)
            val channelDescription = context.getString(com.xworld.free.welfare.game.app.io.R.string.default_notification_channel_description)
            val defaultChannel = NotificationChannel(
                channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            if (!TextUtils.isEmpty(channelDescription)) {
                defaultChannel.description = channelDescription
            }
            defaultChannel.enableLights(true)
            defaultChannel.enableVibration(true)
            notificationManager.createNotificationChannel(defaultChannel)

            notificationBuilder.setChannelId(channelId)
        }

        val notification = notificationBuilder.build()
        notificationManager.notify(noticeId, notification)
        // Called after notify with the same id and notification object.
        PushAutoTrackHelper.onNotify(notificationManager, noticeId, notification)

    }

}
