/*
 * Runs the live-face verification call and exposes its outcome as LiveData. query starts at most
 * one request at a time via launchQueryLive, which posts the response body on success and null
 * otherwise.
 */
package pro.xworld.app.detection

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.networld.global.GlobalRepository

class DetectionViewModel(application: Application) : AndroidViewModel(application) {
    private val repository by lazy { GlobalRepository() }
    private var job: Job? = null
    private val _queryResult = MutableLiveData<BaseResponse<EmptyResult>?>()
    val queryResult: LiveData<BaseResponse<EmptyResult>?> = _queryResult
    fun query(param: HashMap<String, Any>) {
        // While a request is active this returns and keeps the old job; only a finished or absent
        // job lets a new request start.
        job = if (job?.isActive != true) launchQueryLive(param) else return
    }

    fun launchQueryLive(map: HashMap<String, Any>): Job {
        return viewModelScope.launch {
            val verifyLiveFace = repository.verifyLiveFace(map)
            _queryResult.value =
                if (verifyLiveFace is BaseResult.Success) verifyLiveFace.data
                else null
        }
    }
}
