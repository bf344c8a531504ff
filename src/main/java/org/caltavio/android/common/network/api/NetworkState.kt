/*
 * Connectivity state: either connected with a network type, or disconnected.
 */
package org.caltavio.android.common.network.api

sealed class NetworkState {

    data class Connected(val type: NetworkType) : NetworkState()
    object Disconnected : NetworkState()
}
