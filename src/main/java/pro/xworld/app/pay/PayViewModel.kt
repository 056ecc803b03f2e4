/*
 * Runs the payment screen's network calls on viewModelScope and publishes each outcome through its
 * own LiveData for the UI to observe. Each public action keeps a Job field and ignores new calls
 * while that job is still active, so a double tap sends no second request. Password flows
 * Base58-encode the text on the IO dispatcher before handing it to the repository, and submitOrder
 * feeds the password response's data into the payment-records request. Most flows report a missing
 * response as an HttpResult with code -1 rather than leaving the LiveData unchanged, and fetching
 * the user also writes or clears fields in UserPrefs.
 */
package pro.xworld.app.pay

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.bean.OrderInfo
import pro.xworld.app.net.bean.PaySuccessInfo
import pro.xworld.app.net.bean.UserInfo
import pro.xworld.app.respository.PaymentRepository
import pro.xworld.app.utils.Base58

/**
 * The constructor takes a PaymentRepository, so instances must come from createFactory rather than
 * the default provider.
 */
class PayViewModel(
    application: Application,
    private val payRepository: PaymentRepository
) : AndroidViewModel(application) {

    companion object {
        // 创建工厂
        fun createFactory(application: Application, payRepository: PaymentRepository): ViewModelProvider.Factory {
            return ViewModelFactory(application, payRepository)
        }

        private class ViewModelFactory(
            private val application: Application,
            private val paymentRepository: PaymentRepository
        ) : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Returns a PayViewModel whatever class is requested, so the unchecked cast holds
                // only when the caller asks for PayViewModel.
                return PayViewModel(application, paymentRepository) as T
            }
        }
    }

    // 查询订单任务
    private var queryOrderJob: Job? = null

    // 设置支付密码任务
    private var setPasswordJob: Job? = null

    // 提交支付密码任务
    private var submitPasswordJob: Job? = null

    // 提交并查询订单支付情况
    private var submitOrderJob: Job? = null

    // 绑定用户到商户任务
    private var bindStoreUserJob: Job? = null

    // 获取用户信息
    private var userInfoJob: Job? = null

    // 查询订单信息的结果数据
    private val queryOrderResult = MutableLiveData<HttpResult<OrderInfo>>()
    val queryOrderLiveData: LiveData<HttpResult<OrderInfo>>
        get() = queryOrderResult

    // 检查支付密码是否设置的结果数据
    val checkPasswordResult = MutableLiveData<Boolean>()

    // 提交密码的支付密码结果数据
    private val setPasswordResult = MutableLiveData<HttpResult<EmptyResult>>()
    val setPasswordLiveData: LiveData<HttpResult<EmptyResult>>
        get() = setPasswordResult

    // 提交密码的结果数据
    private val submitPasswordResult = MutableLiveData<HttpResult<String>>()
    val submitPasswordLiveData: LiveData<HttpResult<String>>
        get() = submitPasswordResult

    // 提交订单信息的结果
    private val submitOrderResult = MutableLiveData<HttpResult<Array<PaySuccessInfo>>>()
    val submitOrderLiveData: LiveData<HttpResult<Array<PaySuccessInfo>>>
        get() = submitOrderResult

    // 绑定用户到商户的结果数据
    private val bindStoreUserResult = MutableLiveData<HttpResult<EmptyResult>>()
    val bindStoreUserLiveData: LiveData<HttpResult<EmptyResult>>
        get() = bindStoreUserResult

    // 获取用户信息的结果数据
    private val userInfo = MutableLiveData<UserInfo>()
    val userInfoLiveData: LiveData<UserInfo>
        get() = userInfo

    // 请求支付密码是否设置
    fun checkPayPassword() {
        // There is no Job guard here, so repeated calls run in parallel and the last one to finish
        // sets the value.
        viewModelScope.launch {
            val result = payRepository.isPaymentEnabled()
            val data = result.requestSuccessData { result, _ ->
                result
            }
            // Maps the response to a flag: code 200 with data true gives true, code 200 with data
            // false gives false, any other code gives false, and a null result gives true, so a
            // failed check reads the same as an enabled password.
            checkPasswordResult.value = data?.let {
                return@let it.code == 200 && it.data
            } ?: kotlin.run {
                true
            }
        }
    }

    // 查询订单信息
    fun queryOrder(mchId: String, orderId: String) {
        // While an earlier query runs, this call is dropped rather than queued, and its mchId and
        // orderId are never sent.
        if (queryOrderJob?.isActive == true) {
            return
        }
        queryOrderJob = viewModelScope.launch {
            val result = payRepository.getOrderInfo(mchId, orderId)
            // Posts whatever requestSuccessData returns, which can be null, so observers must
            // handle a null value.
            queryOrderResult.value = result.requestSuccessData { result, _ ->
                result
            }
        }
    }

    // 设置支付密码
    fun setPassword(password: String) {
        if (setPasswordJob?.isActive == true) {
            return
        }
        setPasswordJob = viewModelScope.launch {
            val result = setPasswordInRepository(password)
            setPasswordResult.value = result
        }
    }

    // 提交订单信息
    fun submitOrder(password: String, orderId: String) {
        // Shares submitOrderJob with submitOrderWithAddress, so a running call of either one
        // blocks both.
        if (submitOrderJob?.isActive == true) {
            return
        }
        submitOrderJob = viewModelScope.launch {
            val resultPwd = submitPasswordInRepository(password)
            // A null password result means no response came back; it is reported as code -1 so
            // observers still receive a value.
            if (resultPwd == null) {
                submitOrderResult.value = HttpResult(null, -1, null)
                return@launch
            }
            // A rejected password passes its own code and message on, and the records request is
            // skipped.
            if (resultPwd.code != 200) {
                submitOrderResult.value = HttpResult(null, resultPwd.code, resultPwd.message, null)
                return@launch
            }
            // The data string from the accepted password response is the second argument here, so
            // this step must follow a code-200 password step.
            val result = payRepository.getPaySuccessRecords(orderId, resultPwd.data)
            val successRecords = result.requestSuccessData { result, _ ->
                result
            }
            if (successRecords == null) {
                submitOrderResult.value = HttpResult(null, -1, null)
                return@launch
            }
            submitOrderResult.value = successRecords
        }
    }

    // 提交订单信息（带地址）
    fun submitOrderWithAddress(
        orderId: String,
        address: String,
        encrypted: String,
        sign: String
    ) {
        if (submitOrderJob?.isActive == true) {
            return
        }
        submitOrderJob = viewModelScope.launch {
            // Unlike submitOrder there is no password step; address, encrypted and sign go
            // straight to the repository with the order id.
            val result = payRepository.getPaySuccessRecordsByOrder(
                orderId, address, encrypted, sign
            )
            val successRecords = result.requestSuccessData { result, _ ->
                result
            }
            if (successRecords == null) {
                submitOrderResult.value = HttpResult(null, -1, null)
                return@launch
            }
            submitOrderResult.value = successRecords
        }
    }

    // 提交支付密码
    fun submitPassword(password: String) {
        if (submitPasswordJob?.isActive == true) {
            return
        }
        submitPasswordJob = viewModelScope.launch {
            val result = submitPasswordInRepository(password)
            if (result == null) {
                submitPasswordResult.value = HttpResult(null, -1, null)
                return@launch
            }
            // A non-null result is posted as is, including responses whose code is not 200.
            submitPasswordResult.value = result
        }
    }

    // 绑定用户账号到商家信息
    fun bindStoreUser(mchId: String, thirdUserId: String) {
        if (bindStoreUserJob?.isActive == true) {
            return
        }
        bindStoreUserJob = viewModelScope.launch {
            val result = payRepository.confirmPayment(mchId, thirdUserId)
            // Unlike the submit flows, a null result is posted as null rather than replaced with
            // code -1.
            bindStoreUserResult.value = result.requestSuccessData { result, _ ->
                result
            }
        }
    }

    // 获取用户信息
    fun fetchUserInfo() {
        if (userInfoJob?.isActive == true) {
            return
        }
        userInfoJob = viewModelScope.launch {
            val data = getUserInfo()
            if (data == null) {
                // Null tells observers that no response came back; a response whose data field is
                // null also ends up posting null below.
                userInfo.value = null
                return@launch
            }
            userInfo.value = data.data
        }
    }

    // 在IO线程编码密码并提交设置
    private suspend fun setPasswordInRepository(password: String): HttpResult<EmptyResult>? =
        withContext(Dispatchers.IO) {
            // toByteArray uses UTF-8, so a password "ab" becomes the bytes 97 and 98 before Base58
            // encoding.
            val pswBytes = password.toByteArray()
            val pswBase58 = Base58.encode(pswBytes)
            // The encoded password goes to cancelOrder, and its result is unwrapped the same way
            // as the other requests.
            val result = payRepository.cancelOrder(pswBase58)
            result.requestSuccessData { result, _ ->
                result
            }
        }

    // 在IO线程编码密码并提交
    private suspend fun submitPasswordInRepository(password: String): HttpResult<String>? =
        withContext(Dispatchers.IO) {
            val pswBytes = password.toByteArray()
            val pswBase58 = Base58.encode(pswBytes)
            // Same encoding as setPasswordInRepository, but sent through getPayUrl, whose data
            // string submitOrder then uses.
            val result = payRepository.getPayUrl(pswBase58)
            result.requestSuccessData { result, _ ->
                result
            }
        }

    // 获取用户信息
    private suspend fun getUserInfo(): HttpResult<UserInfo>? = withContext(Dispatchers.IO) {
        val result = payRepository.getUserInfo()
        result.requestSuccessData { result, _ ->
            return@requestSuccessData result
        }?.let { data ->
            if (data.code == 1004) {
                UserPrefs.getInstance(getApplication()).userId = 0
                UserPrefs.getInstance(getApplication()).secret = null
                UserPrefs.getInstance(getApplication()).login = null
            } else {
                val userInfo = data.data
                // Any other code copies avatar, userName and the cWallet address into prefs,
                // writing null for each one when data or cWallet is null.
                UserPrefs.getInstance(getApplication()).userIcon = userInfo?.avatar
                UserPrefs.getInstance(getApplication()).name = userInfo?.userName
                UserPrefs.getInstance(getApplication()).address = userInfo?.cWallet?.address
            }
            return@let data
        }
    }
}
