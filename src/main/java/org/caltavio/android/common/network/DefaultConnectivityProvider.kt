/*
 * Tracks the system default network and publishes it as a NetworkState flow, treating it as
 * connected only when it has both the internet and validated capabilities. Construction reads the
 * active network once and then registers this object as the default-network callback. Capability
 * and loss events from then on overwrite the single state value, and networkType reads that value.
 */
package org.caltavio.android.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import org.caltavio.android.common.network.api.ConnectivityProvider
import org.caltavio.android.common.network.api.NetworkState
import org.caltavio.android.common.network.api.NetworkType

/**
 * Use combined connectivity information to determine if connection can be established
 * (the network must have Internet capability and be validated).
 */
internal class DefaultConnectivityProvider(
    context: Context
) : ConnectivityManager.NetworkCallback(),
    ConnectivityProvider {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Starts as Disconnected until the initial read or a callback says otherwise; StateFlow emits
     * only when the new value differs by equals from the current one.
     */
    private val stateFlow = MutableStateFlow<NetworkState>(NetworkState.Disconnected)
    override val state: Flow<NetworkState>
        get() = stateFlow

    /**
     * Null whenever the state is Disconnected, otherwise the transport recorded with Connected.
     */
    override val networkType: NetworkType?
        get() {
            val state = stateFlow.value
            return if (state is NetworkState.Connected) {
                state.type
            } else null
        }

    init {
        // Seeding first gives the flow a real value before any callback arrives; callbacks
        // registered afterwards then overwrite it.
        readCurrentState()
        connectivityManager.registerDefaultNetworkCallback(this)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        val hasInternetCapability = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val hasValidatedCapability = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Both flags are required, so for example a captive-portal network that has the internet
        // capability but is not validated is reported as Disconnected.
        stateFlow.value = if (hasInternetCapability && hasValidatedCapability) {

            // Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular becomes WIFI;
            // one reporting only Ethernet becomes OTHER.
            val type = when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
                else -> NetworkType.OTHER
            }

            NetworkState.Connected(type)
        } else {
            NetworkState.Disconnected
        }

        println(">>> changed: ${stateFlow.value}")
    }

    override fun onLost(network: Network) {
        // The lost network is not compared with anything; any loss reported to the default-network
        // callback sets Disconnected.
        stateFlow.value = NetworkState.Disconnected
        println(">>> lost: ${stateFlow.value}")
    }

    private fun readCurrentState() {
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        // With no active network or no readable capabilities, the state stays at its initial
        // Disconnected.
        if (activeNetwork != null && capabilities != null) {
            onCapabilitiesChanged(activeNetwork, capabilities)
        }
    }
}
