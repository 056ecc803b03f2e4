/*
 * Posts a loading Resource, runs checkShareCode, then posts its result, all inside the view model
 * scope.
 */
package pro.xworld.app.ui.login

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal fun LoginViewModel.onCheckShareCode() {
    viewModelScope.launch {
        mShareCodeState.postValue(Resource(true, null, -1, null))
        val localData = checkShareCode()
        // A null result from checkShareCode is posted as false.
        mShareCodeState.postValue(Resource(false, localData ?: false, -1, null))
    }
}
