/*
 * Loads the chain list, the user's wallet addresses and the cloud-drive backup info from the
 * server, and caches what it learns in local stores. The public suspend functions call the private
 * doFetch helpers. Each helper suspends the caller, runs the request on IO and then on
 * repository.dispatcher, and resumes with the response on success or with null on error.
 * fetchWallet fetches addresses and then drive info for the first address. fetchWalletDriveInfo
 * instead reads the address saved by an earlier address fetch, so one of those should run first.
 */
package pro.xworld.app.networld.wallethelper

import android.annotation.SuppressLint
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.GoogleDriveInfo
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpWalletRespository
import pro.xworld.app.ui.wc.WalletConnectClient
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@SuppressLint("LogNotTimber")
object WalletHelper {

  private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

  internal val repository by lazy { WalletRepository() }

  private val walletRespository by lazy {
    HttpWalletRespository(
      WorldApplication.getAppContext(),
      DataRespository(
        OkHttpRespository(
          WorldApplication.getAppContext()
        )
      )
    )
  }

  suspend fun fetchChainList(desc: String) {
    // Chain infos already held by WalletConnectClient skip the network call, so the list is
    // requested only while that client's list is empty.
    if (WalletConnectClient.getInstance().getChainInfos().isNotEmpty()) return
    walletRespository.getChainList(desc).let {
      if (it is RequestResult.Success) {
        it.data?.let { httpResult ->
          httpResult.data?.let { chainInfo ->
            chainInfo.forEach {
              WalletConnectClient.getInstance().addChainInfo(it)
            }
          }
          // A non-success result, or a null body, just falls through and adds nothing, so callers
          // cannot tell a failure from an empty list.
          return
        }
      }
    }
  }

  suspend fun fetchWallet() {
    try {
      val walletResponse = doFetchWalletAddress()
      walletResponse?.let {
        val wallets = it.data
        // The "wallet_created" flag lives in PreferenceUtils while the address lives in
        // StorageProvider.normalStore. An empty or null list writes false.
        PreferenceUtils.putBoolean(
          WorldApplication.getAppContext(), "wallet_created", !wallets.isNullOrEmpty()
        )
        val walletAddress = it.data?.firstOrNull()?.walletAddr
        // A null or empty first address leaves any previously stored address untouched.
        if (!walletAddress.isNullOrEmpty()) {
          StorageProvider.normalStore.putString(
            "wallet_address", walletAddress
          )
        }
        val params = HashMap<String, Any>()
        // With no wallet, the drive-info request is still sent, with an empty "addr".
        params["addr"] = walletAddress ?: ""
        val driveInfoResponse = doFetchWalletDriveInfo(params)
        driveInfoResponse?.let { driveResonse ->
          val driveInfo = driveResonse.data
          // The backup flag is true only when the response carries a non-null fileid, so a null
          // data payload counts as not backed up.
          StorageProvider.normalStore.putBoolean(
            "wallet_backup2google", driveInfo?.fileid != null
          )
        }
      }
    } catch (e: Exception) {
      // Failures are only logged. Stored flags keep whatever was written before the exception.
      e.printStackTrace()
      Log.i("WalletHelper", "wallet-exception:" + e.message)
    }
  }

  suspend fun fetchWalletAddress(onResult: (BaseResponse<List<WalletAddress>>?) -> Unit) {
    try {
      doFetchWalletAddress()?.let {
        val wallets = it.data
        PreferenceUtils.putBoolean(
          WorldApplication.getAppContext(), "wallet_created", !wallets.isNullOrEmpty()
        )
        val walletAddress = it.data?.firstOrNull()?.walletAddr
        if (!walletAddress.isNullOrEmpty()) {
          StorageProvider.normalStore.putString(
            "wallet_address", walletAddress
          )
        }
        // The callback is launched on Main in a new scope and not awaited, so it can run after
        // this function has returned.
        CoroutineScope(Dispatchers.Main).launch {
          onResult(it)
        }
      } ?: CoroutineScope(Dispatchers.Main).launch {
        onResult(null)
      }
    } catch (e: Exception) {
      // Exceptions are also reported as null, so onResult receives something on each path that
      // finishes.
      CoroutineScope(Dispatchers.Main).launch {
        onResult(null)
      }
      e.printStackTrace()
      Log.i("WalletHelper", "wallet-exception:" + e.message)
    }
  }

  suspend fun fetchWalletDriveInfo(onResult: (BaseResponse<GoogleDriveInfo>?) -> Unit) {
    try {
      val params = HashMap<String, Any>()
      // Reads the address written by fetchWallet or fetchWalletAddress. It is an empty string if
      // none was stored.
      params["addr"] = StorageProvider.normalStore.getString("wallet_address", "")
      doFetchWalletDriveInfo(params)?.let {
        val driveInfo = it.data
        StorageProvider.normalStore.putBoolean(
          "wallet_backup2google", driveInfo?.fileid != null
        )
        CoroutineScope(Dispatchers.Main).launch {
          onResult(it)
        }
      } ?: CoroutineScope(Dispatchers.Main).launch {
        onResult(null)
      }
    } catch (e: Exception) {
      CoroutineScope(Dispatchers.Main).launch {
        onResult(null)
      }
      e.printStackTrace()
      Log.i("WalletHelper", "wallet-exception:" + e.message)
    }
  }

  // The request runs in its own scope; the suspended caller is resumed with its result.
  internal suspend fun doFetchWalletAddress(): BaseResponse<List<WalletAddress>>? {
    return suspendCoroutine { cont ->
      CoroutineScope(Dispatchers.IO).launch {
        // The actual call runs on the repository's own dispatcher rather than directly on IO.
        withContext(repository.dispatcher) {
          // No fields of its own are sent. Only what buildParams adds goes into the body.
          val params = HashMap<String, Any>()
          val output =
            safeApiCall({
              val json = BaseRequest.toBody(repository.buildParams(params), repository.mediaType)
              val result = repository.service.getAllWalletAddresses(json)
              // After handleApiError returns, the unsuccessful response is still wrapped as
              // Success and handed back.
              if (!result.isSuccess()) handleApiError(false, true, result)

              BaseResult.Success(result)
            }, "Error getting data")
          // Success resumes the caller with the response and Error resumes it with null.
          if (output is BaseResult.Success<*>) {
            cont.resume(output.data as BaseResponse<List<WalletAddress>>)
          } else if (output is BaseResult.Error) {
            cont.resume(null)
          }
        }
      }
    }
  }

  private suspend fun doFetchWalletDriveInfo(params: HashMap<String, Any>): BaseResponse<GoogleDriveInfo>? {
    return suspendCoroutine { cont ->
      CoroutineScope(Dispatchers.IO).launch {
        withContext(repository.dispatcher) {
          val output =
            safeApiCall({
              val json = BaseRequest.toBody(repository.buildParams(params), repository.mediaType)
              val result = repository.service.getDriveInfo(json)
              if (!result.isSuccess()) handleApiError(false, true, result)

              BaseResult.Success(result)
            }, "Error getting data")

          if (output is BaseResult.Success<*>) {
            val data = output.data as BaseResponse<GoogleDriveInfo>

            // The log line includes the request params, which carry the wallet address.
            Log.i("WalletHelper", "wallet-success|data:$params")
            cont.resume(data)
          } else if (output is BaseResult.Error) {
            Log.i("WalletHelper", "wallet-fail|data:$params")
            cont.resume(null)
          }
        }
      }
    }
  }
}
