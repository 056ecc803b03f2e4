package pro.xworld.app.ui.login

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The update of the "login" task registered in registerLogin: a non-empty token starts the login
 * check.
 */
internal fun LoginActivity.registerLoginUpdate(data: String?) {
    if (data.isNullOrEmpty()) return
    viewModel.viewModelScope.launch { viewModel.checkInit(data) }
}
