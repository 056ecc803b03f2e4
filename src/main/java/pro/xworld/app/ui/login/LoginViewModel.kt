/*
 * Drives social sign-in for Google, Facebook, VK, OK, Twitter and Telegram, and exposes each
 * provider's progress and result through its own LiveData. Every on*LoginToken handler follows the
 * same sequence: it posts an in-progress value, calls refresh(), and then runs the matching
 * suspend loginBy* call on the IO dispatcher. Next it decides whether the account counts as single
 * or multi-user and saves credentials only in the single case. After that it calls getData(),
 * checkInit() and getGlobalConfig(), and posts a final value. For multi-user results,
 * onCheckMultiUsers later saves the chosen result and re-posts it. Separate helpers check the sign
 * state, the share-code binding and whether a wallet exists.
 */
package pro.xworld.app.ui.login

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.facebook.AccessToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.LoginResult
import pro.xworld.app.net.bean.OddLoginResult
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.respository.UserRepository
import pro.xworld.app.ui.splash.SplashViewModel
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider

class LoginViewModel(application: Application, loginRepository: UserRepository) :
    SplashViewModel(application) {

    companion object {
        /**
         * The returned factory ignores modelClass and always builds a LoginViewModel with the
         * given application and repository, so it only fits requests for this class.
         */
        fun createFactory(application: Application, loginRepository: UserRepository): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return LoginViewModel(application, loginRepository) as T
                }
            }
        }
    }

    private val repository: UserRepository = loginRepository
    /**
     * There is one stream per provider. Each stream first gets Resource2(true, null, -1, null)
     * while work runs, then a value whose first argument is false and which carries the outcome.
     */
    private val googleLiveData = MutableLiveData<Resource2<OddLoginResult>>()
    private val facebookLiveData = MutableLiveData<Resource2<OddLoginResult>>()
    private val vkLiveData = MutableLiveData<Resource2<OddLoginResult>>()
    private val okLiveData = MutableLiveData<Resource2<OddLoginResult>>()
    private val twitterLiveData = MutableLiveData<Resource2<OddLoginResult>>()
    private val telegramLiveData = MutableLiveData<Resource2<OddLoginResult>>()
    private val initLiveData = MutableLiveData<Resource2<Boolean>>()
    private val walletCreatedLiveData = MutableLiveData<Resource2<Boolean>>()
    internal val mShareCodeState = MutableLiveData<Resource2<Boolean>>()


    // Returns null when initialization could not be confirmed
    suspend fun checkInit(page: String = "login") = withContext(Dispatchers.IO) {
        // A missing country code takes priority over the sign check, so getSignInfo is only
        // queried once a country code is known.
        if (DeviceInfo.getCountryCode().isNullOrEmpty()) {
            getLocationInfo()
            // This branch yields true only when getLocationInfo managed to fill the country code.
            // The sign data is not checked on this path.
            if (DeviceInfo.getCountryCode().isNullOrEmpty()) null else true
        } else {
            // Callers in this class only test the result against null, so any non-null value from
            // isSignDataValidSafely, false included, counts as initialized.
            when (val result = repository.getSignInfo()) {
                is BaseResult.Success -> isSignDataValidSafely(result.data.data, page)

                else -> null
            }
        }
    }

    /**
     * Unwraps the inner data of a successful bind-status response. A request error yields null.
     */
    suspend fun checkShareCode() = withContext(Dispatchers.IO) {
        val result = repository.checkBindStatus()
        when (result) {
            is RequestResult.Success -> {
                val httpResult = result.data
                httpResult.data
            }

            is RequestResult.Error -> null
        }
    }

    /**
     * Posts an in-progress value, fetches wallet addresses, and posts a final value. That value's
     * payload is null when the fetch failed, otherwise a flag saying whether a wallet still has to
     * be created.
     */
    fun checkWalletCreated() {
        viewModelScope.launch {
            walletCreatedLiveData.postValue(Resource2(true, null, -1, null))
            val walletAddress = fetchWalletAddress()
            if (walletAddress == null) {
                walletCreatedLiveData.postValue(Resource2(false, null, -1, null))
                return@launch
            } else {
                // An absent or empty list counts as "no wallet". For example, an empty list gives
                // walletCreated = false, which is saved under "wallet_created".
                val walletCreated = walletAddress.data?.isNotEmpty() == true
                PreferenceUtils.putBoolean(
                    WorldApplication.getAppContext(),
                    "wallet_created",
                    walletCreated
                )
                // The payload is inverted. With walletCreated = false the observer receives true,
                // and with a non-empty address list it receives false.
                walletCreatedLiveData.postValue(Resource2(false, !walletCreated, -1, null))
            }
        }
    }

    /**
     * Only calls repository.logout() on the IO dispatcher. Every login handler calls this after
     * saving the login result.
     */
    suspend fun getData() {
        withContext(Dispatchers.IO) {
            repository.logout()
        }
    }

    fun getFacebookLiveData(): LiveData<Resource2<OddLoginResult>> {
        return facebookLiveData
    }

    fun getGoogleLiveData(): LiveData<Resource2<OddLoginResult>> {
        return googleLiveData
    }


    /**
     * Returns the whole success payload, not its inner data, and returns null on a request error.
     * checkWalletCreated reads .data from it.
     */
    suspend fun fetchWalletAddress() = withContext(Dispatchers.IO) {
        val result = repository.getWalletAddresses()
        when (result) {

            is RequestResult.Error -> null
            is RequestResult.Success -> result.data
        }
    }

    fun getOkLiveData(): LiveData<Resource2<OddLoginResult>> {
        return okLiveData
    }

    fun getTelegramLiveData(): LiveData<Resource2<OddLoginResult>> {
        return telegramLiveData
    }

    fun getTwitterLiveData(): LiveData<Resource2<OddLoginResult>> {
        return twitterLiveData
    }

    fun getVkLiveData(): LiveData<Resource2<OddLoginResult>> {
        return vkLiveData
    }

    fun getWalletCreatedLiveData(): LiveData<Resource2<Boolean>> {
        return walletCreatedLiveData
    }

    /**
     * Each loginBy* method follows this shape: it calls one repository method on the IO dispatcher
     * and maps an error to null, so callers read code, data, data2 and message through safe calls.
     */
    suspend fun loginByFacebook(
        accessToken: AccessToken,
    ) = withContext(Dispatchers.IO) {
        val result = repository.loginWithFacebook(accessToken)
        when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Error -> null
        }
    }

    /**
     * The repository call receives a fixed first argument together with the sign-in token.
     */
    suspend fun loginByGoogle(token: String) = withContext(Dispatchers.IO) {
        val result = repository.loginByAccount(
            "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com",
            token
        )
        when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Error -> null
        }
    }

    suspend fun loginByOk(accessToken: JSONObject) = withContext(Dispatchers.IO) {
        val result = repository.loginWithJson(accessToken)
        when (result) {
            is RequestResult.Success -> result.data
            is RequestResult.Error -> null
        }
    }

    suspend fun loginByTelegram(token: String, redirect: String) =
        withContext(Dispatchers.IO) {
            // The Telegram token and redirect go to repository.loginByUsername.
            val result = repository.loginByUsername(token, redirect)
            when (result) {
                is RequestResult.Success -> result.data
                is RequestResult.Error -> null
            }
        }

        suspend fun loginByTwitter(code: String, redirect: String) = withContext(Dispatchers.IO) {
            // The Twitter code and redirect go to repository.loginByPhone.
            val result = repository.loginByPhone(code, redirect)
            when (result) {
                is RequestResult.Success -> result.data
                is RequestResult.Error -> null
            }
        }

        suspend fun loginByVk(
            accessToken: com.vk.id.AccessToken,
        ) = withContext(Dispatchers.IO) {
            val result = repository.loginWithVk(accessToken)

            when (result) {
                is RequestResult.Success -> result.data
                is RequestResult.Error -> null
            }

        }

        /**
         * Handles a result chosen after a multi-user response. The login key selects the stream:
         * "google", "facebook", "vk", "ok", "twitter" or "telegram".
         */
        fun onCheckMultiUsers(
            login: String,
            result: OddLoginResult?,
            code: Int?,
            message: String?
        ) {
            // A null result or null data returns at once, and no stream receives a value.
            val loginResult = result?.data ?: return
            viewModelScope.launch {
                // Credentials are saved before the posting. An unknown login key still saves them
                // but posts nothing.
                saveLoginResult(loginResult)
                // userCnt is set to 0 after saving, so the posted object no longer carries the 2
                // that marked it as multi-user.
                loginResult.userCnt = 0
                if (login == "google") {
                    googleLiveData.postValue(
                        Resource2(
                            false,
                            result,
                            code,
                            message
                        )
                    )
                }

                if (login == "facebook") {
                    facebookLiveData.postValue(
                        Resource2(
                            false,
                            result,
                            code, message
                        )
                    )
                }

                if (login == "vk") {
                    vkLiveData.postValue(
                        Resource2(
                            false,
                            result,
                            code, message
                        )
                    )
                }

                if (login == "ok") {
                    okLiveData.postValue(
                        Resource2(
                            false,
                            result,
                            code, message
                        )
                    )
                }

                if (login == "twitter") {
                    twitterLiveData.postValue(
                        Resource2(
                            false,
                            result,
                            code, message
                        )
                    )
                }

                if (login == "telegram") {
                    telegramLiveData.postValue(
                        Resource2(
                            false,
                            result,
                            code, message
                        )
                    )
                }
            }
        }

        /**
         * Facebook flow. The steps run in order inside one coroutine, and the login request only
         * starts after refresh() returns.
         */
        fun onFacebookLoginToken(accessToken: AccessToken) {
            viewModelScope.launch {
                facebookLiveData.postValue(Resource2(true, null, -1, null))
                refresh()
                val oddR = loginByFacebook(accessToken)
                var data = oddR?.data;
                var code = oddR?.code;

                var userCnt = oddR?.data?.userCnt ?: 0;

                // The value 2 survives only when the H5 store flag "show_multi_login_pop" is
                // false. Every other case becomes 1: userCnt 0, a missing result, userCnt 3, or 2
                // with the flag true.
                if (userCnt == 2 && !StorageProvider.getH5Store()
                        .getBoolean("show_multi_login_pop")
                ) {
                } else {
                    // data and oddR.data are the same object, so this write also changes the
                    // userCnt the observer later receives.
                    oddR?.data?.userCnt = 1;
                    userCnt = 1;
                }



                // Credentials are saved only for a successful single-user response. With userCnt
                // still 2 nothing is saved here, and saving is left to onCheckMultiUsers.
                if (code == 200 && data != null && userCnt <= 1) {
                    saveLoginResult(data)
                }
                // This runs whether or not the login succeeded, after the save has completed.
                getData()
                // checkInit is called with its default page "login". getGlobalConfig runs on both
                // outcomes.
                val inited = checkInit()
                getGlobalConfig();
                if (inited == null) {
                    // An initialization failure drops the login data and reports only the
                    // "check_init_failed" message with code -1.
                    facebookLiveData.postValue(
                        Resource2(
                            false,
                            null,
                            -1,
                            "check_init_failed"
                        )
                    )
                } else {
                    // The result is rebuilt from data and data2, with an empty data2 when absent.
                    // A failed request therefore still arrives as OddLoginResult(null, "") with a
                    // null code and message.
                    facebookLiveData.postValue(

                        Resource2(
                            false,
                            OddLoginResult(
                                data,
                                oddR?.data2 ?: ""
                            ),
                            code, oddR?.message
                        )
                    )
                }
            }

        }

        /**
         * Google flow. It follows the same order as the Facebook handler, but the token goes
         * through loginByGoogle.
         */
        fun onGoogleLoginToken(token: String) {
            viewModelScope.launch {
                googleLiveData.postValue(Resource2(true, null, -1, null))
                refresh()
                val oddR = loginByGoogle(token)

                var code = oddR?.code;
                var data = oddR?.data;

                var userCnt = oddR?.data?.userCnt ?: 0;

                // This uses the same multi-user rule. Only userCnt 2 with "show_multi_login_pop"
                // false keeps 2, and everything else is forced to 1.
                if (userCnt == 2 && !StorageProvider.getH5Store()
                        .getBoolean("show_multi_login_pop")
                ) {
                } else {
                    oddR?.data?.userCnt = 1;
                    userCnt = 1;
                }

                if (code == 200 && data != null && userCnt <= 1) {
                    saveLoginResult(data)
                }

                getData()
                val inited = checkInit()
                getGlobalConfig();
                if (inited == null) {
                    googleLiveData.postValue(
                        Resource2(
                            false,
                            null,
                            -1,
                            "check_init_failed"
                        )
                    )
                } else {
                    googleLiveData.postValue(
                        Resource2(
                            false,
                            OddLoginResult(
                                data,
                                oddR?.data2 ?: ""
                            ),
                            code, oddR?.message
                        )
                    )
                }
            }
        }

        /**
         * OK flow. The JSON access token is passed unchanged to loginByOk, and the remaining steps
         * match the other handlers.
         */
        fun onOkLoginToken(accessToken: JSONObject) {
            viewModelScope.launch {
                okLiveData.postValue(Resource2(true, null, -1, null))
                refresh()
                val oddR = loginByOk(accessToken)

                var code = oddR?.code;
                var data = oddR?.data;

                var userCnt = oddR?.data?.userCnt ?: 0;

                if (userCnt == 2 && !StorageProvider.getH5Store()
                        .getBoolean("show_multi_login_pop")
                ) {
                } else {
                    oddR?.data?.userCnt = 1;
                    userCnt = 1;
                }



                // As in the other flows, this saves only when the code is 200, data is present and
                // userCnt is at most 1.
                if (code == 200 && data != null && userCnt <= 1) {
                    saveLoginResult(data)
                }


                getData()
                val inited = checkInit()
                getGlobalConfig();
                if (inited == null) {
                    okLiveData.postValue(
                        Resource2(
                            false,
                            null,
                            -1,
                            "check_init_failed"
                        )
                    )
                } else {
                    okLiveData.postValue(
                        Resource2(
                            false,
                            OddLoginResult(
                                data,
                                oddR?.data2 ?: ""
                            ),
                            code, oddR?.message
                        )
                    )
                }
            }
        }

        /**
         * Telegram flow. The token and redirect are passed to loginByTelegram, and the result goes
         * to telegramLiveData.
         */
        fun onTelegramLoginToken(token: String, redirect: String) {
            viewModelScope.launch {
                telegramLiveData.postValue(Resource2(true, null, -1, null))
                refresh()
                val oddR = loginByTelegram(token, redirect)
                var code = oddR?.code;
                var data = oddR?.data;

                var userCnt = oddR?.data?.userCnt ?: 0;

                if (userCnt == 2 && !StorageProvider.getH5Store()
                        .getBoolean("show_multi_login_pop")
                ) {
                } else {
                    oddR?.data?.userCnt = 1;
                    userCnt = 1;
                }

                if (code == 200 && data != null && userCnt <= 1) {
                    saveLoginResult(data)
                }
                // getData, checkInit and getGlobalConfig run in this fixed order after any save.
                getData()
                val inited = checkInit()
                getGlobalConfig();

                if (inited == null) {
                    telegramLiveData.postValue(
                        Resource2(
                            false,
                            null,
                            -1,
                            "check_init_failed"
                        )
                    )
                } else {
                    telegramLiveData.postValue(
                        Resource2(
                            false,
                            OddLoginResult(
                                data,
                                oddR?.data2 ?: ""
                            ),
                            code, oddR?.message
                        )
                    )
                }
            }
        }

        /**
         * Twitter flow. The response code is held in code2, and the same variable decides the save
         * and fills the posted code.
         */
        fun onTwitterLoginToken(redirectCode: String, redirect: String) {
            viewModelScope.launch {
                twitterLiveData.postValue(Resource2(true, null, -1, null))
                refresh()
                val oddR = loginByTwitter(redirectCode, redirect)
                var code2 = oddR?.code;
                var data = oddR?.data;

                var userCnt = oddR?.data?.userCnt ?: 0;

                if (userCnt == 2 && !StorageProvider.getH5Store()
                        .getBoolean("show_multi_login_pop")
                ) {
                } else {
                    oddR?.data?.userCnt = 1;
                    userCnt = 1;
                }



                if (code2 == 200 && data != null && userCnt <= 1) {
                    saveLoginResult(data)
                }

                getData()
                val inited = checkInit()
                getGlobalConfig();
                if (inited == null) {
                    twitterLiveData.postValue(
                        Resource2(
                            false,
                            null,
                            -1,
                            "check_init_failed"
                        )
                    )
                } else {
                    twitterLiveData.postValue(
                        Resource2(
                            false,
                            OddLoginResult(
                                data,
                                oddR?.data2 ?: ""
                            ),
                            code2, oddR?.message
                        )
                    )
                }
            }
        }

        /**
         * VK flow. It takes the VK ID access token type rather than the Facebook one, and the
         * steps are otherwise the same.
         */
        fun onVkLoginToken(accessToken: com.vk.id.AccessToken) {
            viewModelScope.launch {
                vkLiveData.postValue(Resource2(true, null, -1, null))
                refresh()
                val oddR = loginByVk(accessToken)
                var code = oddR?.code;
                var data = oddR?.data;

                var userCnt = oddR?.data?.userCnt ?: 0;

                if (userCnt == 2 && !StorageProvider.getH5Store()
                        .getBoolean("show_multi_login_pop")
                ) {
                } else {
                    oddR?.data?.userCnt = 1;
                    userCnt = 1;
                }

                if (code == 200 && data != null && userCnt <= 1) {
                    saveLoginResult(data)
                }
                getData()
                val inited = checkInit()
                getGlobalConfig();
                if (inited == null) {
                    vkLiveData.postValue(
                        Resource2(
                            false,
                            null,
                            -1,
                            "check_init_failed"
                        )
                    )
                } else {
                    vkLiveData.postValue(
                        Resource2(
                            false,
                            OddLoginResult(
                                data,
                                oddR?.data2 ?: ""
                            ),
                            code, oddR?.message
                        )
                    )
                }
            }
        }

        /**
         * Writes the user id, login and secret key to UserPrefs on the IO dispatcher.
         */
        suspend fun saveLoginResult(loginResult: LoginResult) {
            withContext(Dispatchers.IO) {
                val userPrefs = UserPrefs.getInstance(getApplication())
                // A missing userId is stored as 0L.
                userPrefs.setUserId(loginResult.userId ?: 0L)
                userPrefs.setLogin(loginResult.userLogin)
                userPrefs.setSecret(loginResult.secretKey)
            }
        }
    }
