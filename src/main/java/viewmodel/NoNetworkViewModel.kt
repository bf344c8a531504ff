/*
 * Mirrors device connectivity into the screen's NetworkState, which starts as Disconnected. Any
 * device state other than Connected maps to Disconnected.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import network.NetworkState
import org.caltavio.android.common.network.api.ConnectivityProvider
import org.caltavio.android.common.network.api.NetworkState as DeviceNetworkState

class NoNetworkViewModel(private val connectivity: ConnectivityProvider) : ViewModel() {

    private val state = MutableStateFlow<NetworkState>(NetworkState.Disconnected)
    private var observing: Job? = null

    fun startObserving() {
        // Cancels any earlier collector, so repeated calls leave one running.
        observing?.cancel()
        observing = viewModelScope.launch {
            connectivity.state.collect {
                state.value = if (it is DeviceNetworkState.Connected) NetworkState.Connected else NetworkState.Disconnected
            }
        }
    }

    /**
     * Repeated equal states are not emitted again, since a StateFlow skips equal values.
     */
    fun networkState(): Flow<NetworkState> = state

    /**
     * Stops collecting; networkState keeps its last value.
     */
    fun onConnected() {
        observing?.cancel()
    }
}
