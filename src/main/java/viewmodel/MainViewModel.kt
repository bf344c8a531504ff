/*
 * Starts the push token registration in viewModelScope, so it is cancelled if the view model is
 * cleared.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import repository.PushRepository

class MainViewModel(private val pushRepository: PushRepository) : ViewModel() {

    fun updateDeviceToken(token: String) {
        viewModelScope.launch { pushRepository.updateToken(token) }
    }
}
