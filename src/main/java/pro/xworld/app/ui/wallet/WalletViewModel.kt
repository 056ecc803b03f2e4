/*
 * Exposes two LiveData flags: whether a wallet exists, and whether a backup is needed. refresh()
 * launches a coroutine in viewModelScope. The coroutine first posts values from a local switch and
 * a cached wallet address, then fetches addresses on the IO dispatcher. The server result
 * overwrites both flags and persists the switch and the first address. Since every update uses
 * postValue, observers may see only the last of several quick posts. The companion factory lets
 * ViewModelProvider build the model with both repositories.
 */
package pro.xworld.app.ui.wallet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.respository.ToggleRepository
import pro.xworld.app.respository.WalletRepository2
import pro.xworld.app.utils.StorageProvider

class WalletViewModel(application: Application, val walletRespository: WalletRepository2, val prefsRespository: ToggleRepository) : AndroidViewModel(application) {

    // 是否已经创建了钱包
    private val walletCreated = MutableLiveData<Boolean>(true)

    /**
     * Also starts true, and is only recomputed, as the negation of isPasswordUnset, when a wallet
     * is known to exist.
     */
    private val needBackup = MutableLiveData<Boolean>(true)

    /**
     * Runs the repository call on the IO dispatcher, returns the HttpResult on success and returns
     * null on error.
     */
    private suspend fun fetchWalletAddress(): HttpResult<Array<WalletAddress>>? {
        return withContext(Dispatchers.IO) {
            val walletAddresses = walletRespository.getWalletAddresses()
            when (walletAddresses) {
                is RequestResult.Error -> {
                    null
                }
                is RequestResult.Success -> {
                    walletAddresses.data
                }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // The labeled do-while(false) runs once. break@switch after a failed fetch skips the
            // server-based updates but keeps the local values already posted.
            switch@ do {
                // local switch
                val walletCreatedFromLocal =
                    prefsRespository.isSwitchOn("wallet_created")

                // If the local switch is on, the result of applySwitch with false is posted as the
                // created flag. needBackup is recomputed only when that result is true.
                if (walletCreatedFromLocal) {
                    // reset switch
                    val flag = prefsRespository.applySwitch("wallet_created", false)
                    walletCreated.postValue(flag)
                    if (flag) {
                        val passwordUnset =
                            UserPrefs.getInstance(getApplication()).isPasswordUnset
                        needBackup.postValue(!passwordUnset)
                    }
                }

                // A cached address, when present, decides the flag next: non-empty means created,
                // and null or empty means not.
                if (StorageProvider.normalStore.contains("wallet_address")) {
                    val walletAddress2 = StorageProvider.normalStore.getString("wallet_address")
                    walletCreated.postValue(!walletAddress2.isNullOrEmpty())
                }

                // api
                val walletAddresses = fetchWalletAddress() ?: break@switch
                // Any non-empty address list means created. The flag is saved to the switch, so
                // the next refresh's local step starts from it.
                val data = walletAddresses.data
                val created = !data.isNullOrEmpty()
                prefsRespository.saveSwitch("wallet_created", created)
                walletCreated.postValue(created)
                if (created) {
                    val passwordUnset = UserPrefs.getInstance(getApplication()).isPasswordUnset
                    needBackup.postValue(!passwordUnset)
                }

                // Only the first address is cached, and a missing or empty one leaves any earlier
                // cached address in place.
                val walletAddress = data?.firstOrNull()?.walletAddr
                if (!walletAddress.isNullOrEmpty()) {
                    StorageProvider.normalStore.putString("wallet_address", walletAddress)
                }
            } while (false)
        }
    }

    fun getWalletCreated(): LiveData<Boolean> = walletCreated

    fun getNeedBackup(): LiveData<Boolean> = needBackup

    companion object {
        fun createFactory(
            application: Application,
            walletRespository: WalletRepository2,
            prefsRespository: ToggleRepository
        ): ViewModelProvider.Factory {
            return ViewModelFactory(application, walletRespository, prefsRespository)
        }

        private class ViewModelFactory(
            private val application: Application,
            private val walletRespository: WalletRepository2,
            private val prefsRespository: ToggleRepository
        ) : ViewModelProvider.Factory {
            /**
             * Ignores modelClass and always builds a WalletViewModel. Requesting another class
             * through this factory fails with a ClassCastException once the caller uses the
             * result.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val viewModel = WalletViewModel(
                    application,
                    walletRespository,
                    prefsRespository
                )
                @Suppress("UNCHECKED_CAST")
                return viewModel as T
            }
        }
    }
}
