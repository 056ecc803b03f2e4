/*
 * Reports a product's mini-game state to WebRepository on the IO dispatcher and publishes the
 * parsed ReportMiniGame, or null for any non-success result, through reportLiveData. requestReport
 * is the only public entry point. It starts a job in viewModelScope unless the previous job is
 * still active, so overlapping requests are dropped, not queued.
 */
package pro.xworld.app.ui.web

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.net.bean.ReportMiniGame
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.networld.web.WebRepository

class WebViewModel(application: Application) : AndroidViewModel(application) {

    private val repositoryLazy = lazy {
        WebRepository.getInstance()
    }

    /**
     * WebRepository.getInstance runs on first access, during the first report.
     */
    private val repository: WebRepository by repositoryLazy

    private val reportData = MutableLiveData<ReportMiniGame?>()

    val reportLiveData: LiveData<ReportMiniGame?>
        get() = reportData

    private var reportJob: Job? = null

    private fun launchReportMiniGame(productId: Long, init: Boolean): Job {
        return viewModelScope.launch {
            val reportRequireGame = reportGame(productId, init)
            reportData.postValue(reportRequireGame)
        }
    }

    private suspend fun reportGame(productId: Long, init: Boolean): ReportMiniGame? {
        return withContext(Dispatchers.IO) {
            val params = HashMap<String, Any>()
            // The request carries two parameters, product_id and init.
            params["product_id"] = productId
            params["init"] = init
            when (val result = repository.reportMiniGame(params)) {
                is BaseResult.Success -> {
                    // A success must wrap a BaseResponse. Null data comes out as null, and any
                    // other type makes a cast throw.
                    val data = ((result.data) as BaseResponse<*>).data
                    data as ReportMiniGame?
                }

                else -> {
                    null
                }
            }
        }
    }

    fun requestReport(productId: Long, init: Boolean) {
        val job = reportJob
        // If a second call arrives while the first request runs, it returns here and its productId
        // and init are lost. A call made after the job ends starts a new one.
        if (job?.isActive == true) {
            return
        }
        reportJob = launchReportMiniGame(productId, init)
    }
}
