/*
 * Wraps the payment server's HTTP endpoints behind the PaymentRepository interface. Each public
 * suspend method switches to defaultDispatcher, starts from the shared JSON body from
 * buildRequestBody, adds its own fields, and attaches headers from buildHeaders. It then hands the
 * URL, headers, serialized body and a HttpResultParser to dataRespository, returning its
 * RequestResult unchanged. getUserInfo is the one GET call and sends flags as query parameters
 * instead of a body. The class keeps no mutable state; user identity is read from UserPrefs on
 * every call, so a login or logout shows up on the next request without rebuilding the repository.
 */
package pro.xworld.app.respository

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.JsonResponseParser
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.base.UserAgentManager
import pro.xworld.app.net.bean.OrderInfo
import pro.xworld.app.net.bean.PaySuccessInfo
import pro.xworld.app.net.bean.UserInfo
import pro.xworld.app.utils.EmulatorCheck
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.NetworkUtils
import pro.xworld.app.utils.UrlUtils2

/**
 * HTTP实现的支付仓库
 */
class HttpPayRepository(
    private val context: Context,
    private val dataRespository: DataRespository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : PaymentRepository {

    /**
     * Fixed endpoint addresses; submitTopupOrderUrl serves both topup submissions, which differ
     * only in the credentials they add to the body.
     */
    private val queryPendingOrderUrl = "https://api.paygate.example/mch/query_pending_topup_order"
    private val checkPasswordUrl = "https://api.paygate.example/user/pay_password_check"
    private val setPasswordUrl = "https://api.paygate.example/user/pay_password_set"
    private val submitPasswordUrl = "https://api.paygate.example/user/pay_password_submit"
    private val submitTopupOrderUrl = "https://api.paygate.example/mch/submit_topup_order"
    private val bindPaymentUserUrl = "https://api.paygate.example/mch/bind_payment_user"
    private val registUrl = "https://user.paygate.example/user/regist"

    /**
     * 获取用户信息
     */
    override suspend fun getUserInfo(): RequestResult<out HttpResult<UserInfo>> {
        // Building the body reads preferences and device state, so that work and the
        // dataRespository call run inside defaultDispatcher, which is Dispatchers.Default unless
        // the constructor is given another.
        return withContext(defaultDispatcher) {
            val map: Map<String, String> = mapOf(
                "is_cwallet" to "1",
                "is_usdt_value" to "1",
                "is_mission_setting" to "1"
            )

            // Each of the three flags goes out with value 1 in the query string of registUrl; this
            // GET sends no JSON body and none of the device fields, only the headers.
            val url = UrlUtils2.appendQueryParams(registUrl, map)

            dataRespository.get(
                url,
                buildHeaders(),
                HttpResultParser(JsonResponseParser(UserInfo::class.java, "data"))
            )
        }
    }

    /**
     * 提交支付密码，获取token
     */
    override suspend fun getPayUrl(password: String): RequestResult<out HttpResult<String>> {
        return withContext(defaultDispatcher) {

            val body = buildRequestBody()
            // The password is added as a plain string field; the parser is handed the keys data
            // and token, and the String it yields is what callers receive.
            body.addProperty("password", password)

            dataRespository.postJson(
                submitPasswordUrl,
                buildHeaders(),
                body.toString(),
                HttpResultParser(JsonResponseParser(String::class.java, "data", "token"))
            )
        }
    }

    /**
     * 检查用户是否设置支付密码
     */
    override suspend fun isPaymentEnabled(): RequestResult<out HttpResult<Boolean>> {
        return withContext(defaultDispatcher) {

            // Only the common fields are posted; the parser is given data and is_set as its keys
            // for the Boolean result.
            val body = buildRequestBody()

            dataRespository.postJson(
                checkPasswordUrl,
                buildHeaders(),
                body.toString(),
                HttpResultParser(JsonResponseParser(Boolean::class.java, "data", "is_set"))
            )
        }
    }

    /**
     * 绑定商户用户
     */
    override suspend fun confirmPayment(mchId: String, thirdUserId: String): RequestResult<out HttpResult<EmptyResult>> {
        return withContext(defaultDispatcher) {

            val body = buildRequestBody()
            // Both ids are added to the body as given, and the reply is parsed as EmptyResult, so
            // callers learn only whether the call succeeded.
            body.addProperty("mch_id", mchId)
            body.addProperty("third_user_id", thirdUserId)

            dataRespository.postJson(
                bindPaymentUserUrl,
                buildHeaders(),
                body.toString(),
                HttpResultParser(JsonResponseParser(EmptyResult::class.java, "data"))
            )
        }
    }

    /**
     * 查询订单状态
     */
    override suspend fun getOrderInfo(mchId: String, orderId: String): RequestResult<out HttpResult<OrderInfo>> {
        return withContext(defaultDispatcher) {

            val body = buildRequestBody()
            body.addProperty("mch_id", mchId)
            // orderId goes out as mch_order_id, while the two topup submissions send their id as
            // order_id.
            body.addProperty("mch_order_id", orderId)

            dataRespository.postJson(
                queryPendingOrderUrl,
                buildHeaders(),
                body.toString(),
                HttpResultParser(JsonResponseParser(OrderInfo::class.java, "data"))
            )
        }
    }

    /**
     * 设置支付密码
     */
    override suspend fun cancelOrder(password: String): RequestResult<out HttpResult<EmptyResult>> {
        return withContext(defaultDispatcher) {

            val body = buildRequestBody()
            // The password is posted to setPasswordUrl together with the common fields; no order
            // id is sent, and the reply is parsed as EmptyResult.
            body.addProperty("password", password)

            dataRespository.postJson(
                setPasswordUrl,
                buildHeaders(),
                body.toString(),
                HttpResultParser(JsonResponseParser(EmptyResult::class.java, "data"))
            )
        }
    }

    /**
     * 使用token提交充值订单
     */
    override suspend fun getPaySuccessRecords(orderId: String, token: String): RequestResult<out HttpResult<Array<PaySuccessInfo>>> {
        return withContext(defaultDispatcher) {

            // Token path: the order id is paired with a token such as the one getPayUrl returns,
            // and the reward list is parsed as an array using the keys data and rewards.
            val body = buildRequestBody()
            body.addProperty("order_id", orderId)
            body.addProperty("token", token)

            dataRespository.postJson(
                submitTopupOrderUrl,
                buildHeaders(),
                body.toString(),
                HttpResultParser(JsonResponseParser(Array<PaySuccessInfo>::class.java, "data", "rewards"))
            )
        }
    }

    /**
     * 使用钱包签名提交充值订单
     */
    override suspend fun getPaySuccessRecordsByOrder(orderId: String, address: String, encrypted: String, sign: String): RequestResult<out HttpResult<Array<PaySuccessInfo>>>  {
        return withContext(defaultDispatcher) {

            // Wallet path: instead of a token this posts the wallet address, encrypted payload and
            // signature exactly as passed in, so any encryption or signing must happen before the
            // call.
            val body = buildRequestBody()
            body.addProperty("order_id", orderId)
            body.addProperty("wallet_address", address)
            body.addProperty("encrypted_data", encrypted)
            body.addProperty("sign", sign)

            dataRespository.postJson(
                submitTopupOrderUrl,
                buildHeaders(),
                body.toString(),
                HttpResultParser(JsonResponseParser(Array<PaySuccessInfo>::class.java, "data", "rewards"))
            )
        }
    }

    /**
     * 构建请求體
     */
    fun buildRequestBody(): JsonObject {
        // Uses the application context from WorldApplication rather than the constructor's
        // context, so this method depends on that global being set up first.
        val context = WorldApplication.getAppContext()
        val prefs = UserPrefs.getInstance(context)
        val body = JsonObject()
        body.addProperty("user_id", prefs.userId)
        // The same userId is sent under both user_id and uid.
        body.addProperty("uid", prefs.userId)
        body.addProperty("channel", "google")
        body.addProperty("adid", prefs.advertiserId)
        body.addProperty("did", prefs.deviceId)
        body.addProperty("app_ver", "3.1.832")
        body.addProperty("os_ver", "android_" + Build.VERSION.RELEASE)
        body.addProperty("product", "xworld")
        body.addProperty("network", NetworkUtils.getNetworkType(context))
        body.addProperty("sys_lang", DeviceInfo.getDeviceCode())
        body.addProperty("sys_country", DeviceInfo.getSimCountry())
        body.addProperty("remote_ip", "")
        body.addProperty("package_name", context.packageName)
        body.addProperty("user_agent", UserAgentManager.getUserAgent(context))
        body.addProperty("reviewing", false)
        // getAppsFlyerUID can return null, which the elvis operator turns into an empty string so
        // this key always holds a string.
        body.addProperty("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(context)?: "")
        body.addProperty("country_code", DeviceInfo.getCountryCode())

        // Device facts and the emulator, root and VPN check results are grouped in a nested object
        // rather than at the top level of the body.
        val deviceInfo = JsonObject()
        deviceInfo.addProperty("device_model", Build.MODEL)
        deviceInfo.addProperty("mac_addr", "")
        deviceInfo.addProperty("android_id", DeviceInfo.getAndroidId())
        deviceInfo.addProperty("installer", DeviceInfo.getInstallerPackage())
        deviceInfo.addProperty("manufacturer", Build.MANUFACTURER)
        val emulatorReason = EmulatorCheck.getEmulatorReason()
        // TextUtils.isEmpty is true for both null and an empty string, so is_emulator is false in
        // either case and true for any non-empty reason, which is sent alongside it.
        deviceInfo.addProperty("is_emulator", !TextUtils.isEmpty(emulatorReason))
        deviceInfo.addProperty("emulator_reason", emulatorReason)
        deviceInfo.addProperty("is_rooted", EmulatorCheck.isRooted())
        deviceInfo.addProperty("check_type_vpn", EmulatorCheck.checkTypeVpn())
        deviceInfo.addProperty("check_ni_name", EmulatorCheck.checkNiName())
        deviceInfo.addProperty("check_transport_vpn", EmulatorCheck.checkTransportVpn())

        val networkInfo = JsonObject()
        networkInfo.addProperty("bssid", NetworkUtils.getBssid(context))
        networkInfo.addProperty("local_addrs", "")
        networkInfo.addProperty("operator_id", DeviceInfo.getNetworkOperator())
        networkInfo.addProperty("operator_name", DeviceInfo.getNetworkOperatorName())

        body.add("device_info", deviceInfo)
        body.add("network_info", networkInfo)

        return body
    }

    /**
     * 构建请求头，已登录时附带用户凭证
     */
    fun buildHeaders(): Map<String, List<String>>  {
        // Credentials are read on each call, so the headers reflect whatever login UserPrefs holds
        // at that moment.
        val prefs = UserPrefs.getInstance(context)

        // A userId above zero counts as logged in and adds User-Id, User-Login and User-Secret-Key
        // to the five common headers, eight in all; a null login or secret is sent as an empty
        // string.
        return if (prefs.userId > 0) {
            mapOf(
                "User-Id" to listOf(prefs.userId.toString()),
                "User-Login" to listOf(prefs.login?: ""),
                "User-Secret-Key" to listOf(prefs.secret?: ""),
                "XB-Language" to listOf(InfoHelper.instance.getLocaleTag()),
                "Ad-Id" to listOf(prefs.advertiserId),
                "Android-Id" to listOf(DeviceInfo.getAndroidId()),
                "D-Id" to listOf(prefs.deviceId),
                "Country-Code" to listOf(DeviceInfo.getCountryCode()),
            )
        } else {
            // When userId is zero or below, only the five locale and device headers are sent and
            // no user credentials go out.
            mapOf(
                "XB-Language" to listOf(InfoHelper.instance.getLocaleTag()),
                "Ad-Id" to listOf(prefs.advertiserId),
                "Android-Id" to listOf(DeviceInfo.getAndroidId()),
                "D-Id" to listOf(prefs.deviceId),
                "Country-Code" to listOf(DeviceInfo.getCountryCode()),
            )
        }
    }
}
