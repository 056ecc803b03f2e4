package pro.xworld.app.ui.game

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pro.xworld.app.net.bean.MultiSudGameUsers
import pro.xworld.app.net.bean.UserInfo
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.app.networld.main.MainRepository
import pro.xworld.app.networld.main.exitSUDGame
import pro.xworld.app.networld.main.getMediaType
import pro.xworld.app.networld.main.getSUDGameResult

/**
 * Room state of a mini game: the user's assets, the scene flag, and the one-shot ready / quit /
 * result events that GameActivity acts on.
 */
class GameViewModel : ViewModel() {
    private val repository = MainRepository.getInstance()

    private val userInfo = MutableLiveData<UserInfo?>()
    val userInfoLiveData: LiveData<UserInfo?> = userInfo

    // true while the game scene shows, which hides the tap area under it
    private val status = MutableLiveData<Boolean>()
    val statusLiveData: LiveData<Boolean> = status

    private val ready = MutableLiveData<Boolean?>()
    val readyLiveData: LiveData<Boolean?> = ready

    private val quit = MutableLiveData<Boolean?>()
    val quitLiveData: LiveData<Boolean?> = quit

    private val users = MutableLiveData<MultiSudGameUsers?>()
    val usersLiveData: LiveData<MultiSudGameUsers?> = users

    // Whether joining a room readies the player at once; one game keeps its own ready flow.
    private var readyVisible = true

    fun setReadyVisible(visible: Boolean) {
        readyVisible = visible
    }

    fun setSceneVisible(visible: Boolean) {
        status.value = visible
    }

    /** Reloads the user's assets; a failure posts null. */
    fun refreshValue() {
        viewModelScope.launch {
            val result = repository.getUserAsset()
            userInfo.value = if (result is BaseResult.Success) result.data.data else null
        }
    }

    /**
     * Drops the pending one-shot events so a new round starts from nothing. Only a pending one is
     * reset: the result observer calls this, and a reset it would hear again each time.
     */
    fun clear() {
        if (ready.value != null) ready.value = null
        if (quit.value != null) quit.value = null
        if (users.value != null) users.value = null
    }

    /** Joins the room on the server; a refusal ends the game. */
    fun enterRoom(gameId: Long, roomId: String) {
        viewModelScope.launch {
            val result = safeApiCall({
                val params = hashMapOf<String, Any?>("mg_id" to gameId, "room_id" to roomId)
                val body = BaseRequest.toBody(repository.buildParams(params), repository.getMediaType())
                val response = repository.getPlainApi().joinMultiPlayer(body)
                if (response.isSuccess()) BaseResult.Success(response) else {
                    handleApiError(true, true, response)
                    BaseResult.Fail(response.code, response.message)
                }
            }, "Error getting data")
            if (result is BaseResult.Success) {
                refreshValue()
                ready.value = readyVisible
            } else {
                quit.value = true
            }
        }
    }

    fun exitRoom(gameId: Long, roomId: String, reason: Int) {
        viewModelScope.launch {
            repository.exitSUDGame(gameId, roomId)
            refreshValue()
        }
    }

    /** Fetches the round's results for the result dialog. */
    fun settle(gameId: Long, roomId: String, gameRoundId: String?) {
        viewModelScope.launch {
            val result = repository.getSUDGameResult(gameId, roomId, gameRoundId ?: "")
            refreshValue()
            if (result is BaseResult.Success) {
                users.value = result.data.data
            }
        }
    }
}
