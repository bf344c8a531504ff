/*
 * Tracks connectivity on older devices by listening to every network that has the internet
 * capability, publishing a NetworkState flow without requiring validation. The callbacks add and
 * remove networks in a shared set under the instance lock, and the state becomes Disconnected only
 * when that set empties. A capability change from any tracked network overwrites the state, so the
 * last reporting network decides the type. Construction registers the callback first and then
 * seeds the state from the active network, through NetworkCapabilities on API 23 and later and
 * through NetworkInfo before that.
 */
package org.caltavio.android.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import org.caltavio.android.common.network.api.ConnectivityProvider
import org.caltavio.android.common.network.api.NetworkState
import org.caltavio.android.common.network.api.NetworkType

/**
 * Determines only if there is an Internet connection.
 * This implementation does not validate the connection.
 */
internal class PreNougatConnectivityProvider(
    context: Context
) : ConnectivityManager.NetworkCallback(),
    ConnectivityProvider {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val stateFlow = MutableStateFlow<NetworkState>(NetworkState.Disconnected)
    override val state: Flow<NetworkState>
        get() = stateFlow

    override val networkType: NetworkType?
        get() {
            val state = stateFlow.value
            return if (state is NetworkState.Connected) {
                state.type
            } else null
        }

    private val networkSet: MutableSet<Network> = mutableSetOf()

    init {
        // The request matches only networks with NET_CAPABILITY_INTERNET, so no other network
        // produces callbacks here.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(), this)

        setup()
    }

    @Synchronized
    override fun onAvailable(network: Network) {
        networkSet.add(network)
    }

    @Synchronized
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        val hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        // With two tracked networks, whichever reports last sets the state; Wi-Fi is checked
        // before cellular when one network has both transports.
        stateFlow.value = if (hasInternet) {
            val type = when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
                else -> NetworkType.OTHER
            }
            NetworkState.Connected(type)
        } else {
            NetworkState.Disconnected
        }
    }

    @Synchronized
    override fun onLost(network: Network) {
        networkSet.remove(network)

        // Example: Wi-Fi and cellular are both in the set and Wi-Fi is lost; the set still holds
        // cellular, so the state is left as it was until another capability callback arrives.
        if (networkSet.isEmpty()) {
            stateFlow.value = NetworkState.Disconnected
        }
    }

    @Synchronized
    private fun setup() {

        // activeNetwork needs API 23 (M), so that level seeds through the callbacks and older
        // versions read NetworkInfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Passing the active network through onAvailable puts it in the set, so a later onLost
            // for it can empty the set; the lock is reentrant, so these synchronized calls do not
            // deadlock.
            connectivityManager.activeNetwork?.let { network ->

                onAvailable(network)

                connectivityManager.getNetworkCapabilities(network)?.let { capabilities ->
                    onCapabilitiesChanged(network, capabilities)
                }
            }

        } else {
            val info = connectivityManager.activeNetworkInfo

            // A null NetworkInfo means there is no active network, which is reported as
            // Disconnected.
            val isConnected = info != null && info.isConnected

            stateFlow.value = if (isConnected) {
                val type = when (info?.type) {
                    ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
                    ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE

                    // Any other network type is reported as OTHER
                    else -> NetworkType.OTHER
                }
                NetworkState.Connected(type)
            } else {
                NetworkState.Disconnected
            }
        }
    }
}
