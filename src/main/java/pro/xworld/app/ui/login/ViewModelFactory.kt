/*
 * Factory that builds a LoginViewModel from the application and user repository it was given.
 */
package pro.xworld.app.ui.login

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import pro.xworld.app.respository.UserRepository

class ViewModelFactory(private val mApplication: Application, private val mRepository: UserRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every request returns a new LoginViewModel, whatever modelClass is passed.
        @Suppress("UNCHECKED_CAST")
        return LoginViewModel(mApplication, mRepository) as T
    }
}
