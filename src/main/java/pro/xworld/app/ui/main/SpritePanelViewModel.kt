/*
 * Loads lucky drops of a given type from the task repository and reclaims a single drop,
 * publishing each outcome through read-only LiveData. A signed-out user (stored id zero or less)
 * or a non-Success result yields null or an empty string. The Once wrappers keep the last Job so a
 * request is not repeated while its predecessor is still running.
 */
package pro.xworld.app.ui.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.bean.LuckyDropInfo
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.ui.splash.SplashViewModel
import pro.xworld.app.utils.AppUtils

class SpritePanelViewModel(
    application: Application, private val repository: TaskRepository
) : SplashViewModel(application) {

    /**
     * Holds null rather than an empty list when the user is signed out or the request fails, so
     * observers must handle null.
     */
    private val luckyDrops = MutableLiveData<List<LuckyDropInfo>>()
    private val resultLiveData = MutableLiveData<String>()

    var launchBoxJob: Job? = null
    var launchBoxResultJob: Job? = null

    val result: LiveData<String>
        get() = resultLiveData

    val getLuckyDrops: LiveData<List<LuckyDropInfo>>
        get() = luckyDrops

    fun launchBox(luckyType: Int): Job {
        return viewModelScope.launch {
            if (UserPrefs.getInstance(getApplication()).userId <= 0) {
                luckyDrops.value = null
                return@launch
            }
            val result = repository.getLuckyDropList(luckyType)
            val data = if (result is BaseResult.Success) {
                // A null payload passes through as null.
                result.data.data
            } else {
                null
            }
            luckyDrops.value = data
        }
    }

    fun launchBoxResult(luckydropId: Long): Job {
        return viewModelScope.launch {
            if (UserPrefs.getInstance(getApplication()).userId <= 0) {
                resultLiveData.value = ""
                return@launch
            }
            val result = repository.reclaimLuckyDrop(luckydropId)
            // Any non-Success result collapses to null here and then to an empty string below.
            val data = if (result is BaseResult.Success) result.data.data else null
            if (data == null) {
                resultLiveData.value = ""
                return@launch
            }
            // The drop payload is turned into Gson JSON and then passed through base64Encode; an
            // exception during this yields the same empty string as every other failure.
            resultLiveData.value = try {
                AppUtils.base64Encode(Gson().toJson(data))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }

    fun launchBoxOnce(luckydrop_type: Int) {
        // Only a still-active job blocks a new call, and the blocked call's type argument is
        // dropped; a finished or cancelled job is replaced.
        if (launchBoxJob != null && launchBoxJob!!.isActive) return
        launchBoxJob = launchBox(luckydrop_type)
    }

    fun launchBoxResultOnce(luckyDropId: Long) {
        if (launchBoxResultJob != null && launchBoxResultJob!!.isActive) return
        launchBoxResultJob = launchBoxResult(luckyDropId)
    }

    companion object {
        fun create(application: Application, repository: TaskRepository): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Returns this view model whatever class is requested, through an unchecked
                    // cast.
                    return SpritePanelViewModel(application, repository) as T
                }
            }
    }
}
