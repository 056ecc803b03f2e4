/*
 * Checks whether the address stored on an NFT token matches the owner the repository returns, and
 * exposes the answer as LiveData. refresh starts a coroutine that reads the token's address, name
 * and number and calls getNftOwner, which queries getOrderQrCode on the IO dispatcher. It then
 * posts whether the returned data equals the address. exists stays null until a request succeeds.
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
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.NFTToken
import pro.xworld.app.respository.WalletRepository2

class WalletNFTDetailViewModel(
    application: Application,
    val walletRespository: WalletRepository2,
    private val token: NFTToken
) : AndroidViewModel(application) {

    /**
     * Null means no answer yet; refresh only ever posts true or false.
     */
    private val existsLiveData = MutableLiveData<Boolean?>(null)

    companion object {
        fun factory(application: Application, walletRespository: WalletRepository2, token: NFTToken): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored, so every request through this factory builds this
                    // view model from the captured arguments.
                    return WalletNFTDetailViewModel(application, walletRespository, token) as T
                }
            }
    }

    val exists: LiveData<Boolean?>
        get() {
            return existsLiveData
        }

    /**
     * A repository Error becomes null, so the caller can skip posting.
     */
    private suspend fun getNftOwner(addr: String, nftName: String, number: Int): HttpResult<String>? {
        return withContext(Dispatchers.IO) {
            walletRespository.getOrderQrCode(addr, nftName, number).run {
                when (this) {
                    is RequestResult.Success -> {
                        data
                    }

                    is RequestResult.Error -> null
                }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // If addr, name or number is null, the coroutine ends without posting and exists keeps
            // its previous value.
            val addr = token.addr ?: return@launch
            val name = token.nftName ?: return@launch
            val number = token.number ?: return@launch
            val result = getNftOwner(addr, name, number)
            result?.run {
                // For example, addr "0xA" with data "0xA" posts true; any other data, including
                // null, posts false.
                existsLiveData.postValue(data == addr)
            }
        }
    }
}
